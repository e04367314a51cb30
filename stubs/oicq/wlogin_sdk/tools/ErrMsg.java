// Stand-in for the wtlogin SDK's error message (QQ account login SDK, not available).
package oicq.wlogin_sdk.tools;

public class ErrMsg {
    int type;
    String title = "";
    String message = "";

    public ErrMsg() {
    }

    public ErrMsg(int type, String title, String message) {
        this.type = type;
        this.title = title;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "ErrMsg[" + type + ", " + title + ", " + message + "]";
    }
}
