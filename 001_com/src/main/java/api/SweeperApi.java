package api;

import com.qihoo.smarthome.sweeper.entity.LoginResponseBody;
import com.qihoo.smarthome.sweeper.net.clean.CleanClient;
import com.qihoo.smarthome.sweeper.net.entity.Head;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The app's cloud calls that the screens make by name, over the main API client (CleanClient).
 */
public class SweeperApi {
    private static SweeperApi instance;

    private final Service service = CleanClient.create2(Service.class);

    public static synchronized SweeperApi getInstance() {
        if (instance == null) {
            instance = new SweeperApi();
        }
        return instance;
    }

    /** Registers the signed-in account with the sweeper cloud; the reply holds sid and push key. */
    public Observable<Head<LoginResponseBody>> login(String from, String clientInfo, String phone) {
        return service.login(from, clientInfo, phone);
    }

    /** Accepts a device shared with the user under an invite code. */
    public Observable<Head> acceptByCode(String inviteCode) {
        return service.acceptByCode(inviteCode);
    }

    interface Service {
        @FormUrlEncoded
        @POST("common/user/login")
        Observable<Head<LoginResponseBody>> login(@Field("from") String from,
                                                  @Field("clientInfo") String clientInfo,
                                                  @Field("phone") String phone);

        @FormUrlEncoded
        @POST("common/share/acceptByCode")
        Observable<Head> acceptByCode(@Field("inviteCode") String inviteCode);
    }
}
