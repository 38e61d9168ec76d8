/*
 * Bus message carrying an int code; SharePresenter reloads the share list on code 0.
 */
package app.valritor;

public class ShareEvent {

    public int code;

    public ShareEvent(int code){
        this.code = code;
    }

    public int getCode(){
        return code;
    }

}
