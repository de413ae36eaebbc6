/*
 * Uploads images to S3 with temporary Cognito credentials and asks a resizer service for resized
 * versions, all as RxJava Singles. Callers first get credentials from getCognitoCredentials, then
 * pass them to the upload methods. These build object keys of the form identityId/name.jpg and
 * upload through S3UploadSubscriber. Batch methods start one upload or resize per item and combine
 * the results with Single.zip, which emits only once every source succeeds and fails on the first
 * error. The results are then written back by index, or merged into comment media by matching
 * keys.
 */
package app.ui;

import android.text.TextUtils;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import omo.redsteedstudios.sdk.callback.OMOErrorType;
import omo.redsteedstudios.sdk.exception.OmoBusinessException;
import omo.redsteedstudios.sdk.internal.AuthRequest;
import omo.redsteedstudios.sdk.internal.AwsCredentialProtos;
import omo.redsteedstudios.sdk.internal.CognitoCredentialsResponseModelInternal;
import omo.redsteedstudios.sdk.internal.KeyInput;
import omo.redsteedstudios.sdk.internal.OmoMediaModel;
import omo.redsteedstudios.sdk.internal.OmoMediaUploadModel;
import omo.redsteedstudios.sdk.internal.ResizerCommentResponse;
import omo.redsteedstudios.sdk.internal.ResizerProfileResponse;
import omo.redsteedstudios.sdk.internal.ResizerProfileResponseResults;
import omo.redsteedstudios.sdk.request_model.OmoCreateMediaListRequestModel;
import omo.redsteedstudios.sdk.response_model.CommentModel;
import omo.redsteedstudios.sdk.response_model.MediaModel;

import app.support.util.outline.StringConcatHelper;

import retrofit2.Response;

public class MediaUploader extends BaseApiRepository {

    /**
     * Not volatile; it is only read and written inside getInstance while holding the class lock.
     */
    public static MediaUploader instance;

    public final AuthRequest authRequest = RetrofitClient.getRetrofit().create(AuthRequest.class);

    /**
     * The static synchronized modifier and the inner block both lock MediaUploader.class, so only
     * one instance is ever created.
     */
    public static synchronized MediaUploader getInstance() {
        MediaUploader mediaUploader;
        synchronized (MediaUploader.class) {
            if (instance == null) {
                instance = new MediaUploader();
            }
            mediaUploader = instance;
        }
        return mediaUploader;
    }

    public Single<CognitoCredentialsResponseModelInternal> getCognitoCredentials() {
        return StringConcatHelper.applySchedulers(2, Single.fromCallable(new Callable<CognitoCredentialsResponseModelInternal>() {
            public CognitoCredentialsResponseModelInternal call() throws Exception {
                StringBuilder builder = new StringBuilder();
                // The path is assembled on a shared StringBuilder through StringConcatHelper, and
                // the request carries the current session's access token.
                Response<AwsCredentialProtos.UploadTokenCredentialsResponse> execute = authRequest.cognitoCredentials(StringConcatHelper.appendAndBuild(builder, StringConcatHelper.appendAll(builder, AuthHeaders.baseUrl, "/api/", "v7", "/auth/").value, "/aws/getUploadToken"), AuthHeaders.build(SessionManager.getSession().getAccessToken())).execute();
                handleResponseError(execute);
                // Unlike CriticService, this checks the error body whenever one is present,
                // without checking isSuccessful.
                if (execute.errorBody() != null) {
                    handleProtoError(AwsCredentialProtos.UploadTokenCredentialsResponse.parseFrom(execute.errorBody().bytes()).getError());
                } else {
                    handleProtoError(((AwsCredentialProtos.UploadTokenCredentialsResponse) execute.body()).getError());
                }
                AwsCredentialProtos.UploadTokenCredentialsProto result = ((AwsCredentialProtos.UploadTokenCredentialsResponse) execute.body()).getResult();
                // Copies bucket, identity id, web identity token, role ARN and both regions into
                // the model that the upload methods read.
                return new CognitoCredentialsResponseModelInternal.Builder().bucket(result.getBucket()).identityId(result.getIdentityId()).token(result.getWebIdentityCredentials().getWebIdentityToken()).roleArn(result.getWebIdentityCredentials().getRoleArn()).s3Region(result.getS3Region()).cognitoRegion(result.getCognitoRegion()).build();
            }
        }));
    }

    public final Single<String> uploadToS3(String str, File file, CognitoCredentialsResponseModelInternal cognitoCredentialsResponseModelInternal) {
        // Single.create defers the upload until subscription; the Single emits the object key when
        // the transfer completes.
        return StringConcatHelper.applySchedulers(2, Single.create(new S3UploadSubscriber(this, str, cognitoCredentialsResponseModelInternal, file)));
    }

    public Single<ResizerProfileResponseResults> uploadAndResizeProfile(String str, File file, CognitoCredentialsResponseModelInternal cognitoCredentialsResponseModelInternal) {
        // The key is the identity id, a slash, the caller's name and ".jpg"; for example identity
        // "id1" and name "42" give "id1/42.jpg".
        StringBuilder sb = new StringBuilder();
        sb.append(cognitoCredentialsResponseModelInternal.identityId);
        sb.append("/");
        sb.append(str);
        sb.append(".jpg");
        // Once the upload emits its key, flatMap sends that key to the resizer; the inner Single
        // subscribes on the io scheduler and observes on the main thread.
        return StringConcatHelper.applySchedulers(2, uploadToS3(sb.toString(), file, cognitoCredentialsResponseModelInternal).flatMap(new Function<String, SingleSource<ResizerProfileResponseResults>>() {
            public SingleSource<ResizerProfileResponseResults> apply(@NonNull String str) throws Exception {
                return resizeProfilePicture(str).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
            }
        }));
    }

    public Single<List<OmoMediaModel>> uploadMediaModels(final List<OmoMediaModel> list, CognitoCredentialsResponseModelInternal cognitoCredentialsResponseModelInternal) {
        // One upload Single per model, each with a random UUID name so keys within a batch do not
        // collide.
        ArrayList arrayList = new ArrayList();
        for (OmoMediaModel omoMediaModel : list) {
            StringBuilder sb = new StringBuilder();
            sb.append(cognitoCredentialsResponseModelInternal.identityId);
            sb.append("/");
            sb.append(UUID.randomUUID().toString());
            sb.append(".jpg");
            arrayList.add(uploadToS3(sb.toString(), omoMediaModel.getImageFile(), cognitoCredentialsResponseModelInternal));
        }
        // zip delivers results in source order, so objArr[i] is the key uploaded for list.get(i);
        // the models are updated in place and the same list is returned.
        return Single.zip(arrayList, new Function<Object[], List<OmoMediaModel>>() {
            public List<OmoMediaModel> apply(@NonNull Object[] objArr) throws Exception {
                for (int i = 0; i < objArr.length; i++) {
                    ((OmoMediaModel) list.get(i)).setKey((String) objArr[i]);
                }
                return list;
            }
        });
    }

    /**
     * The resizer call runs synchronously inside subscribe. An empty error message counts as
     * success; otherwise the Single fails with an OmoBusinessException carrying the
     * OMOAwsSignInFailed code.
     */
    public final Single<ResizerProfileResponseResults> resizeProfilePicture(final String str) {
        return StringConcatHelper.applySchedulers(2, Single.create(new SingleOnSubscribe<ResizerProfileResponseResults>() {
            public void subscribe(@NonNull SingleEmitter<ResizerProfileResponseResults> singleEmitter) throws Exception {
                KeyInput keyInput = new KeyInput();
                keyInput.setKey(str);
                ResizerProfileResponse profilePicturePost = ApiServices.resizerApi.profilePicturePost(keyInput);
                if (TextUtils.isEmpty(profilePicturePost.getErrorMessage())) {
                    singleEmitter.onSuccess(profilePicturePost.getResults());
                } else {
                    singleEmitter.onError(new OmoBusinessException(profilePicturePost.getErrorMessage(), OMOErrorType.OMOAwsSignInFailed.getValue()));
                }
            }
        }));
    }

    /**
     * Emits the uploaded keys in the same order as the input files.
     */
    public Single<List<String>> uploadFiles(List<File> list, CognitoCredentialsResponseModelInternal cognitoCredentialsResponseModelInternal) {
        ArrayList arrayList = new ArrayList();
        for (File file : list) {
            StringBuilder sb = new StringBuilder();
            sb.append(cognitoCredentialsResponseModelInternal.identityId);
            sb.append("/");
            sb.append(UUID.randomUUID().toString());
            sb.append(".jpg");
            arrayList.add(uploadToS3(sb.toString(), file, cognitoCredentialsResponseModelInternal));
        }
        return Single.zip(arrayList, new Function<Object[], List<String>>() {
            public List<String> apply(@NonNull Object[] objArr) throws Exception {
                ArrayList arrayList = new ArrayList();
                for (Object obj : objArr) {
                    arrayList.add((String) obj);
                }
                return arrayList;
            }
        });
    }

    public Single<CommentModel> updateCommentMedia(final List<OmoMediaModel> list, final CommentModel commentModel, final String str) {
        ArrayList arrayList = new ArrayList();
        for (OmoMediaModel omoMediaModel : list) {
            // Each key is resized through CommentMediaResizeSource with the comment id and str,
            // and failures are retried as RetryPolicy(2) decides.
            arrayList.add(Single.create(new CommentMediaResizeSource(this, omoMediaModel.getKey(), commentModel.getCommentId(), str)).retryWhen(new RetryPolicy(2)));
        }
        return Single.zip(arrayList, new Function<Object[], CommentModel>() {
            public CommentModel apply(@NonNull Object[] objArr) throws Exception {
                // Updates the list returned by getMediaList with set, rather than a copy; compare
                // resizeCommentMedia.
                List mediaList = commentModel.getMediaList();
                for (int i = 0; i < objArr.length; i++) {
                    for (int i2 = 0; i2 < mediaList.size(); i2++) {
                        // Response i is matched to media entries by key, while caption and
                        // categories come from list.get(i), relying on zip keeping the input
                        // order.
                        if (((ResizerCommentResponse) objArr[i]).getKey().equals(((MediaModel) mediaList.get(i2)).getKey())) {
                            // Only the small and medium URLs are replaced; toBuilder keeps the
                            // other URL fields and media fields.
                            mediaList.set(i2, ((MediaModel) mediaList.get(i2)).toBuilder().caption(((OmoMediaModel) list.get(i)).getCaption()).categories(((OmoMediaModel) list.get(i)).getCategories()).omoCommentMediaUrlModel(((MediaModel) mediaList.get(i2)).getOmoCommentMediaUrlModel().toBuilder().small(((ResizerCommentResponse) objArr[i]).getResults().getSmall()).medium(((ResizerCommentResponse) objArr[i]).getResults().getMedium()).build()).build());
                        }
                    }
                }
                return commentModel.toBuilder().commentMediaModels(mediaList).build();
            }
        });
    }

    /**
     * Works like uploadMediaModels, but writes each key back into the request's own media list by
     * index and returns the same request object.
     */
    public Single<OmoCreateMediaListRequestModel> uploadCreateMediaList(final OmoCreateMediaListRequestModel omoCreateMediaListRequestModel, CognitoCredentialsResponseModelInternal cognitoCredentialsResponseModelInternal) {
        ArrayList arrayList = new ArrayList();
        for (OmoMediaUploadModel omoMediaUploadModel : omoCreateMediaListRequestModel.getMediaList()) {
            StringBuilder sb = new StringBuilder();
            sb.append(cognitoCredentialsResponseModelInternal.identityId);
            sb.append("/");
            sb.append(UUID.randomUUID().toString());
            sb.append(".jpg");
            arrayList.add(uploadToS3(sb.toString(), omoMediaUploadModel.getImageFile(), cognitoCredentialsResponseModelInternal));
        }
        return Single.zip(arrayList, new Function<Object[], OmoCreateMediaListRequestModel>() {
            public OmoCreateMediaListRequestModel apply(@NonNull Object[] objArr) throws Exception {
                for (int i = 0; i < objArr.length; i++) {
                    ((OmoMediaUploadModel) omoCreateMediaListRequestModel.getMediaList().get(i)).setKey((String) objArr[i]);
                }
                return omoCreateMediaListRequestModel;
            }
        });
    }

    /**
     * Takes already uploaded keys and adds only resized URLs; captions and categories are left
     * unchanged.
     */
    public Single<CommentModel> resizeCommentMedia(final List<String> list, final CommentModel commentModel, final String str) {
        ArrayList arrayList = new ArrayList();
        for (String str2 : list) {
            arrayList.add(Single.create(new CommentMediaResizeSource(this, str2, commentModel.getCommentId(), str)).retryWhen(new RetryPolicy(2)));
        }
        return Single.zip(arrayList, new Function<Object[], CommentModel>() {
            public CommentModel apply(@NonNull Object[] objArr) throws Exception {
                ArrayList arrayList = new ArrayList();
                // Copies the media list first, so the set calls below change only the copy used to
                // build the new comment.
                arrayList.addAll(commentModel.getMediaList());
                for (int i = 0; i < objArr.length; i++) {
                    for (int i2 = 0; i2 < arrayList.size(); i2++) {
                        if (((ResizerCommentResponse) objArr[i]).getKey().equals(((MediaModel) arrayList.get(i2)).getKey())) {
                            arrayList.set(i2, ((MediaModel) arrayList.get(i2)).toBuilder().omoCommentMediaUrlModel(((MediaModel) arrayList.get(i2)).getOmoCommentMediaUrlModel().toBuilder().small(((ResizerCommentResponse) objArr[i]).getResults().getSmall()).medium(((ResizerCommentResponse) objArr[i]).getResults().getMedium()).build()).build());
                        }
                    }
                }
                return commentModel.toBuilder().commentMediaModels(arrayList).build();
            }
        });
    }
}
