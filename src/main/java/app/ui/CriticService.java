/*
 * Exposes create, delete, list and update operations for critics as RxJava Singles. Each operation
 * builds an endpoint URL from the configured app id and the URL-encoded POI. It then runs a
 * Retrofit call synchronously inside Single.fromCallable, so the request only starts on
 * subscription, on the schedulers chosen by StringConcatHelper.applySchedulers(2, ...). Responses
 * go through handleResponseError first, then through handleProtoError with the protobuf error
 * taken from the error body or the normal body, before the result is mapped. One shared instance
 * is created lazily with double-checked locking.
 */
package app.ui;

import io.reactivex.Single;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import omo.redsteedstudios.sdk.internal.ActivityRestInterface;
import omo.redsteedstudios.sdk.internal.CriticProtos;
import omo.redsteedstudios.sdk.internal.CriticStreamModel;
import omo.redsteedstudios.sdk.internal.CriticStreamProtos;
import omo.redsteedstudios.sdk.publish_model.CreateCriticRequestModel;
import omo.redsteedstudios.sdk.publish_model.CriticInteractionRequestModel;
import omo.redsteedstudios.sdk.publish_model.CriticListRequestModel;
import omo.redsteedstudios.sdk.publish_model.CriticModel;
import omo.redsteedstudios.sdk.publish_model.UpdateCriticRequestModel;

import app.support.util.outline.StringConcatHelper;

import retrofit2.Response;

public class CriticService extends BaseApiRepository {
    /**
     * Must be volatile for the double-checked locking in getInstance, so a thread that skips the
     * lock never sees a partly constructed instance.
     */
    public volatile static CriticService instance;
    /**
     * The Retrofit proxy is created once, when the singleton is constructed, and reused by every
     * call.
     */
    public final ActivityRestInterface restApi = RetrofitClient.getRetrofit().create(ActivityRestInterface.class);

    /**
     * The outer check avoids taking the lock once the instance exists; the inner check stops two
     * threads that both passed the outer check from each creating one.
     */
    public static CriticService getInstance() {
        if (instance == null) {
            synchronized (CriticService.class) {
                if (instance == null) {
                    instance = new CriticService();
                }
            }
        }
        return instance;
    }

    public Single<CriticModel> createCritic(final CreateCriticRequestModel model) {
        // fromCallable defers the network work until subscription, and any exception thrown in
        // call() reaches the subscriber as onError.
        return StringConcatHelper.applySchedulers(2, Single.fromCallable(new Callable<CriticModel>() {
            @Override
            public CriticModel call() throws Exception {
                // The POI is URL-encoded as UTF-8 so it stays a single path segment; for example
                // "a b/c" becomes "a+b%2Fc".
                String url = "https://activity.omoplanet.com/api/v1/apps/" + AppConfig2
                        .getConfig().appId + "/critics/"
                        + URLEncoder.encode(model.getPoi(), "UTF-8");
                CriticProtos.NewCriticRequest.Builder request = CriticProtos.NewCriticRequest.newBuilder()
                        .setIsAnonymous(model.isAnonymous())
                        .setText(model.getText());
                // The rating is optional; when it is null the proto rating field is left unset.
                if (model.getRatingForCriticRequestModel() != null) {
                    request.setRating(ModelMapper.ratingToRatingProto(model
                            .getRatingForCriticRequestModel()));
                }

                Response<CriticProtos.NewCriticResponse> response = restApi.createCritic(url, StringConcatHelper.getLocale()
                	, request.build())
                        .execute();
                // Transport-level checks run before the protobuf error is inspected.
                handleResponseError(response);
                // An error body is parsed as the same response proto type, so the server's error
                // message is available even for non-2xx codes.
                if (!response.isSuccessful() && response.errorBody() != null) {
                    handleProtoError(CriticProtos.NewCriticResponse.parseFrom(response.errorBody().bytes())
                            .getError());
                } else {
                    // For successful responses the error field embedded in the body is still
                    // passed to handleProtoError.
                    handleProtoError(response.body().getError());
                }

                // The body is read only after both error checks have run.
                return ModelMapper.criticProtoToCriticModel(response.body().getResult());
            }
        }));
    }

    public Single<String> deleteCritic(final CriticInteractionRequestModel model) {
        return StringConcatHelper.applySchedulers(2, Single.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // The delete path adds the critic id and a destroy suffix to the POI path.
                String url = "https://activity.omoplanet.com/api/v1/apps/"
                        + AppConfig2.getConfig().appId
                        + "/critics/" + URLEncoder.encode(model.getPoi(), "UTF-8")
                        + "/" + model.getCriticId() + "/destroy";
                // Authorization comes from the current session's access token, so a session must
                // exist before subscribing.
                Response<CriticProtos.CriticDestroyResponse> response = restApi.deleteCritic(url,
                        AuthHeaders.build(SessionManager.getSession().getAccessToken()))
                        .execute();
                handleResponseError(response);
                if (!response.isSuccessful() && response.errorBody() != null) {
                    handleProtoError(CriticProtos.CriticDestroyResponse.parseFrom(response.errorBody()
                            .bytes())
                            .getError());
                } else {
                    handleProtoError(response.body().getError());
                }

                // Returns the id that was passed in, not a value from the response.
                return model.getCriticId();
            }
        }));
    }

    public Single<CriticStreamModel> listCritics(final CriticListRequestModel model) {
        return StringConcatHelper.applySchedulers(2, Single.fromCallable(new Callable<CriticStreamModel>() {
            @Override
            public CriticStreamModel call() throws Exception {
                String url = "https://activity.omoplanet.com/api/v1/apps/"
                        + AppConfig2.getConfig().appId
                        + "/critics/" + URLEncoder.encode(model.getPoi(), "UTF-8");
                // Only the limit is sent as a query parameter.
                Map<String, String> queryParams = new HashMap<>();
                queryParams.put("limit", String.valueOf(model.getLimit()));
                Response<CriticStreamProtos.CriticStreamResponse> response = restApi.criticList(url, queryParams)
                        .execute();
                handleResponseError(response);
                if (!response.isSuccessful() && response.errorBody() != null) {
                    handleProtoError(CriticStreamProtos.CriticStreamResponse.parseFrom(response.errorBody().bytes())
                            .getError());
                } else {
                    handleProtoError(response.body().getError());
                }

                CriticStreamProtos.CriticStreamProto proto = response.body().getResult();
                List<CriticModel> criticModels = new ArrayList<>();
                // Critics are mapped one by one in the order the proto lists them.
                for (CriticProtos.CriticProto criticProto : proto.getCriticsList()) {
                    criticModels.add(ModelMapper.criticProtoToCriticModel(criticProto));
                }

                // criticCount is copied from the proto as is, not computed from the size of the
                // mapped list.
                return new CriticStreamModel.Builder().criticCount(proto.getCriticCount())
                        .criticModels(criticModels)
                        .build();
            }
        }));
    }

    public Single<CriticModel> updateCritic(final UpdateCriticRequestModel model) {
        return StringConcatHelper.applySchedulers(2, Single.fromCallable(new Callable<CriticModel>() {
            @Override
            public CriticModel call() throws Exception {
                // The update path adds the critic id after the encoded POI.
                String url = "https://activity.omoplanet.com/api/v1/apps/" + AppConfig2
                        .getConfig().appId + "/critics/"
                        + URLEncoder.encode(model.getPoi(), "UTF-8") + "/" + model.getCriticId();
                CriticProtos.CriticUpdateRequest.Builder request = CriticProtos.CriticUpdateRequest.newBuilder()
                        .setText(model.getText())
                        .setIsAnonymous(model.isAnonymous());
                if (model.getRatingForCriticRequestModel() != null) {
                    request.setRating(ModelMapper.ratingToRatingProto(model.getRatingForCriticRequestModel()));
                }

                Response<CriticProtos.CriticUpdateResponse> response = restApi.createCritic(url, StringConcatHelper.getLocale()
                	, request.build())
                        .execute();
                // Error handling follows the same two-step order as createCritic.
                handleResponseError(response);
                if (!response.isSuccessful() && response.errorBody() != null) {
                    handleProtoError(CriticProtos.CriticUpdateResponse.parseFrom(response.errorBody().bytes())
                            .getError());
                } else {
                    handleProtoError(response.body().getError());
                }

                return ModelMapper.criticProtoToCriticModel(response.body().getResult());
            }
        }));
    }
}
