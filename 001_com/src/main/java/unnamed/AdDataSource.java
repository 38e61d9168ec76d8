package unnamed;

/**
 * Where the ad SDK reads its config and ads from: the network (AdConfigManager) or the local
 * cache (AdModelCache); callers tell the two apart by type.
 */
public interface AdDataSource {
}
