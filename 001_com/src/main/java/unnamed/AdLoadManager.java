package unnamed;

/**
 * Whether business (third-party) ads may be loaded for the current ad request; QHMultiAd sets it
 * before each request and AdConfigManager.getShowType reads it.
 */
public class AdLoadManager {
    private static final AdLoadManager INSTANCE = new AdLoadManager();

    private volatile boolean loadBusiness = true;

    public static AdLoadManager getInstance() {
        return INSTANCE;
    }

    public void setLoadBusiness(boolean loadBusiness) {
        this.loadBusiness = loadBusiness;
    }

    public boolean isLoadBusiness() {
        return loadBusiness;
    }
}
