/*
 * Holds the result of a login request. Gson fills it from the reply by matching JSON keys to these
 * field names, so a renamed field stops receiving its value.
 */
package com.lansaro.scooter.Login.Model;

import java.io.Serializable;
import java.util.Date;

public class LoginVO implements Serializable {
    private String email;
    private String access_token;
    private String token_type;
    /**
     * Expiry as the text the server sent. The separate Date in expires_date is not filled by
     * login() unless the reply has a key with that name.
     */
    private String expires_at;
    private Date expires_date;
    /**
     * Set to "200" by LoginWebRequest.login only after a successful parse; otherwise it stays
     * null.
     */
    private String statusCode;

    public String getAccess_token() {
        return access_token;
    }

    public String getEmail() {
        return email;
    }

    public String getExpires_at() {
        return expires_at;
    }

    public Date getExpires_date() {
        return expires_date;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getToken_type() {
        return token_type;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExpires_at(String expires_at) {
        this.expires_at = expires_at;
    }

    public void setExpires_date(Date expires_date) {
        this.expires_date = expires_date;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }


    /**
     * The text includes the access token, so the token appears wherever this output is logged or
     * shown.
     */
    @Override
    public String toString() {
        return "LoginVO{" +
                "email='" + email + '\'' +
                ", access_token='" + access_token + '\'' +
                ", token_type='" + token_type + '\'' +
                ", expires_at='" + expires_at + '\'' +
                ", expires_date=" + expires_date +
                ", statusCode='" + statusCode + '\'' +
                '}';
    }
}
