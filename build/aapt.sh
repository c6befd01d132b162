#!/usr/bin/env bash
# Unpacks each AAR (classes onto the class path), then has Debian's aapt make R.java and the
# resource apk from the app's res/ and the AARs' res/, and points Robolectric at them.
# $1: the map2d jar, whose assets/ are packed too.
set -e
t=target; out=$t/classes; res=(-S src/main/res); pkgs=()
mkdir -p $out $t/test-classes/com/android/tools $t/generated-sources/r $t/assets
for aar in $t/aars/*.aar; do
  d=$t/aar/$(basename "$aar" .aar); rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
  case "$d" in *androidx.test*) into=$t/test-classes ;; *) into=$out ;; esac
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $into
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && res+=(-S "$d/res") && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
(cd $t/assets && unzip -q -o "$1" 'assets/*' && cp -r assets/. . && rm -rf assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A $t/assets \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r -F $t/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/resources.ap_" \
  > $t/test-classes/com/android/tools/test_config.properties
