package app.message;

/**
 * What a bind request names: the product and the user id.
 */
public class BindBody {

    private String productName;
    private String uid;

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getProductName() {
        return productName;
    }

    public String getUid() {
        return uid;
    }
}
