/*
 * Carries a route calculation failure. The code is fixed when the error is built, and the
 * sub-code, description and detail are filled in afterwards through setters.
 */
package model;

/**
 * A route calculation failure, sent as message 41.
 */
public class NaviError extends RouteResult {
    public int code;
    public int subCode;
    public String description;
    public String detail;

    public NaviError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Until a setter runs, description and detail stay null and subCode stays 0.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public int getSubCode() {
        return subCode;
    }

    public void setSubCode(int subCode) {
        this.subCode = subCode;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
