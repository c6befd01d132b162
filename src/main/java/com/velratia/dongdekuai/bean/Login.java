package com.velratia.dongdekuai.bean;

/** The answer to a login: the user's record on success. */
public class Login {
    private String result;
    private String msg;
    private DataBean data;

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String user_id;
        private String chain_id;
        private String phone;
        private String password;
        private String name;
        private String is_del;
        private String province;
        private String city;
        private String district;
        private String street;
        private String type;
        private String status;
        private String company;
        private String user_avatar;
        private String the_car;
        private String alipay;
        private String wechat;
        private String company_bank_number;
        private String company_bank_name;
        private String user_bank_number;
        private String user_bank_name;
        private String the_personal_name;
        private String alipay_number;
        private String alipay_name;
        private String wechat_number;
        private String wechat_name;
        private String is_boss;

        public String getUser_id() {
            return user_id;
        }

        public String getChain_id() {
            return chain_id;
        }

        public String getPhone() {
            return phone;
        }

        public String getPassword() {
            return password;
        }

        public String getName() {
            return name;
        }

        public String getIs_del() {
            return is_del;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getDistrict() {
            return district;
        }

        public String getStreet() {
            return street;
        }

        public String getType() {
            return type;
        }

        public String getStatus() {
            return status;
        }

        public String getCompany() {
            return company;
        }

        public String getUser_avatar() {
            return user_avatar;
        }

        public String getThe_car() {
            return the_car;
        }

        public String getAlipay() {
            return alipay;
        }

        public String getWechat() {
            return wechat;
        }

        public String getCompany_bank_number() {
            return company_bank_number;
        }

        public String getCompany_bank_name() {
            return company_bank_name;
        }

        public String getUser_bank_number() {
            return user_bank_number;
        }

        public String getUser_bank_name() {
            return user_bank_name;
        }

        public String getThe_personal_name() {
            return the_personal_name;
        }

        public String getAlipay_number() {
            return alipay_number;
        }

        public String getAlipay_name() {
            return alipay_name;
        }

        public String getWechat_number() {
            return wechat_number;
        }

        public String getWechat_name() {
            return wechat_name;
        }

        public String getIs_boss() {
            return is_boss;
        }
    }
}
