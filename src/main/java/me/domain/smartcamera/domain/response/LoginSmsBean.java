/*
 * Holds the result of sending a verification code as a nested data object carrying a phone string,
 * with both levels Serializable.
 */
package me.domain.smartcamera.domain.response;

/**
 * 发送验证码的结果
 */
public class LoginSmsBean implements java.io.Serializable {
    /**
     * Null until set, so getData().getPhone() needs a null check first.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements java.io.Serializable {
        private String phone;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }
}
