/*
 * Declares a second Retrofit endpoint set that splits content by section. The lovetips and
 * entertain prefixes choose the section for posts, conversation posts, videos and categories,
 * while the auth, bookmark, like, share, mixed and user routes have no section prefix. Methods
 * return an unexecuted Call; executing or enqueuing it lets the configured converter turn the
 * response body into the declared model type. Most content and account calls take the session
 * value as a "token" header per call. The multipart methods at the end send files as form parts
 * for image upload and profile image update.
 */
package com.bd.loveguru.Api;

import com.bd.loveguru.model.AddLikeRequest;
import com.bd.loveguru.model.AuthNumberResponse;
import com.bd.loveguru.model.BookmarkRequest;
import com.bd.loveguru.model.BookmarkResponse;
import com.bd.loveguru.model.CategoryResponse;
import com.bd.loveguru.model.CategoryWithImageResponse;
import com.bd.loveguru.model.CountLoveTipsResponse;
import com.bd.loveguru.model.ExampleUser;
import com.bd.loveguru.model.LoginRequest;
import com.bd.loveguru.model.LoginResponse;
import com.bd.loveguru.model.LoveTipsConvaPostView;
import com.bd.loveguru.model.LoveTipsPostView;
import com.bd.loveguru.model.MessageResponse;
import com.bd.loveguru.model.PasswordChangeRequest;
import com.bd.loveguru.model.PostResponse;
import com.bd.loveguru.model.RegisterRequest;
import com.bd.loveguru.model.RegisterResponse;
import com.bd.loveguru.model.RemoveLikeRequest;
import com.bd.loveguru.model.SampleImageResponse;
import com.bd.loveguru.model.UserDataUpRequest;
import com.bd.loveguru.model.VideoPostResponse;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;

public interface ApiService {

    @GET("post/get/0/20/")
    Call<List<PostResponse>>getAllPosts();

    @GET("lovetips/youtube/get/0/{count}")
    Call<List<VideoPostResponse>>getAllVideos(@Header("token") String token , @Path("count") int count);
    @GET("lovetips/youtube/filter/view/{limit}")
    Call<List<VideoPostResponse>>gettrendingvideo(@Header("token") String token , @Path("limit") int limit);
    /**
     * The skip segment is fixed at 0, so the int named limit fills the last segment:
     * getCategoryPosts(t, "k", 15) requests lovetips/post/filter/category/k/0/15. Use
     * getCategoryPosts2 when that middle segment must vary.
     */
    @GET("lovetips/post/filter/category/{keyName}/0/{key_time_settle}")
    Call<List<PostResponse>>getCategoryPosts(@Header("token") String token , @Path("keyName") String keyName,
                                             @Path("key_time_settle")int limit);
    /**
     * Both ints go into the path in order, so getCategoryPosts2(t, "k", 20, 10) requests
     * lovetips/post/filter/category/k/20/10. keyName is URL-encoded, so a space in it becomes %20.
     */
    @GET("lovetips/post/filter/category/{keyName}/{skip}/{limit}")
    Call<List<PostResponse>>getCategoryPosts2(@Header("token") String token , @Path("keyName") String keyName,
                                              @Path("skip") int skip, @Path("limit") int limit);
    @GET("lovetips/youtube/find/{id}")
    Call<VideoPostResponse>viewVideo(@Header("token") String token , @Path("id") String id);
    /**
     * Retrofit sends the path exactly as written, so this form without a trailing slash and
     * auth/create/ with one reach the server as different URL shapes.
     */
    @POST("auth/login")
    Call<LoginResponse> loginUser(@Body LoginRequest loginRequest);

    @POST("auth/create/")
    Call<RegisterResponse>registerUser(@Body RegisterRequest registerRequest);
    @POST("like/add/{type}")
    Call<MessageResponse> addlike(@Header("token") String token , @Path("type") String type, @Body AddLikeRequest addLikeRequest);

    @POST("share/add/{type}/{id}")
    Call<MessageResponse> addShare(@Path("type") String type, @Path("id") String id);

    /**
     * A plain DELETE annotation cannot carry a body in Retrofit, so this uses HTTP with hasBody
     * set to send the RemoveLikeRequest.
     */
    @HTTP(method = "DELETE", path = "like/remove/{type}", hasBody = true)
    Call<MessageResponse>likeRemove(@Header("token") String token , @Path("type") String type, @Body RemoveLikeRequest removeLikeRequest);

    /**
     * Both BookmarkAdd overloads target one endpoint. Java chooses between them by the declared
     * type of the body argument, and passing a null literal would be ambiguous without a cast.
     */
    @POST("bookmark/add/{type}")
    Call<BookmarkResponse>BookmarkAdd(@Header("token") String token , @Path("type") String type, @Body AddLikeRequest addLikeRequest);
    @POST("bookmark/add/{type}")
    Call<BookmarkResponse>BookmarkAdd(@Header("token") String token , @Path("type") String type, @Body BookmarkRequest bookmarkRequest);

    /**
     * The BookmarkRemove pair mirrors the add pair: the same DELETE-with-body route, with the
     * overload selected by body type.
     */
    @HTTP(method = "DELETE", path = "bookmark/delete/{type}", hasBody = true)
    Call<BookmarkResponse>BookmarkRemove(@Header("token") String token , @Path("type") String type, @Body AddLikeRequest  removeLikeRequest);
    @HTTP(method = "DELETE", path = "bookmark/delete/{type}", hasBody = true)
    Call<BookmarkResponse>BookmarkRemove(@Header("token") String token , @Path("type") String type, @Body BookmarkRequest  bookmarkRequest);

    /**
     * The int named limit binds to {settled} because Retrofit matches the Path value, not the Java
     * parameter name.
     */
    @GET("bookmark/get/{settled}")
    Call<List<BookmarkResponse>>getallBookmarks(@Header("token") String token , @Path("settled") int limit);

    @GET("lovetips/category/get/{type}")
    Call<List<CategoryResponse>>getcategory(@Header("token") String token , @Path("type") String type);
    @GET("entertain/category/get/{type}")
    Call<List<CategoryResponse>>getenCategory(@Header("token") String token , @Path("type") String type);

    /**
     * Like the category routes, the skip segment is fixed at 0 and the int named limit fills
     * {key_time_settled}. The conversation and entertain filter methods below follow the same
     * shape.
     */
    @GET("lovetips/post/filter/subcategory/{keyName}/0/{key_time_settled}")
    Call<List<PostResponse>>getSubCategory(@Header("token") String token , @Path("keyName") String keyName,
                                                    @Path("key_time_settled")int limit);

    @GET("lovetips/convpost/filter/subcategory/{keyName}/0/{key_time_settled}")
    Call<List<PostResponse>>getConvPostSugCategory(@Header("token") String token , @Path("keyName") String keyName,
                                           @Path("key_time_settled")int limit);

    @GET("lovetips/convpost/filter/category/{keyName}/0/{key_time_settled}")
    Call<List<PostResponse>>getConversionPosts(@Header("token") String token , @Path("keyName") String keyName,
                                       @Path("key_time_settled")int limit);

    @GET("lovetips/youtube/filter/category/{keyName}/{limit}")
    Call<List<VideoPostResponse>>getVideoByCategory(@Header("token") String token , @Path("keyName") String keyName,
                                          @Path("limit") int limit);

    /**
     * Unlike the lovetips and entertain mixed routes, these mixed routes take no token argument
     * and no section prefix.
     */
    @GET("mixed/get/posts/date/{limit}")
    Call<List<PostResponse>>getConver(@Path("limit") int limit);
    @GET("mixed/get/posts/random/{limit}")
    Call<List<PostResponse>>getMixedRandomPost(@Path("limit") int limit);
    @GET("lovetips/mixed/get/videos/{limit}")
    Call<List<VideoPostResponse>>getRandomVideo(@Header("token") String token , @Path("limit") int limit);
    @GET("lovetips/mixed/get/posts/date/{limit}")
    Call<List<PostResponse>>getMixedAllPost(@Header("token") String token , @Path("limit") int limit);

    /**
     * The timestamp is passed as a String and URL-encoded into the path, so characters not allowed
     * in a path segment are percent-escaped.
     */
    @GET("counter/lovetips/post/{timestamp}")
    Call<CountLoveTipsResponse>getLoveTipsCount(@Header("token") String token , @Path("timestamp") String timestamp);

    @GET("user/profile")
    Call<ExampleUser>getOldData(@Header("token") String token);

    @PUT("auth/password/change")
    Call<MessageResponse>passwordChange(@Header("token") String token , @Body PasswordChangeRequest passwordChangeRequest);

    /**
     * Both forgot-password calls take no token header, so only the request body carries data to
     * the server.
     */
    @PATCH("auth/forget/update/password")
    Call<MessageResponse>forgotToPasswordChange(@Body PasswordChangeRequest passwordChangeRequest);
    @PATCH("auth/forget/check")
    Call<AuthNumberResponse>checkExistingNumber(@Body RegisterRequest registerRequest);

    /**
     * The leading slash resolves this path from the host root, ignoring any path part of the base
     * URL, unlike the relative lovetips routes around it.
     */
    @GET("/lovetips/convpost/view/{id}")
    Call<LoveTipsConvaPostView>viewConvPost(@Header("token") String token , @Path("id") String id);

    @GET("lovetips/post/find/{postId}")
    Call<LoveTipsPostView>viewPost(@Header("token") String token , @Path("postId") String postId);

    @GET("entertain/post/find/{postId}")
    Call<LoveTipsPostView>viewEntertainPost(@Header("token") String token , @Path("postId") String postId);

    /**
     * Entertain conversation views decode into LoveTipsPostView, whereas the lovetips conversation
     * view decodes into LoveTipsConvaPostView, so callers get different model types for the two
     * sections.
     */
    @GET("entertain/convpost/view/{id}")
    Call<LoveTipsPostView>viewEntertainConvaPost(@Header("token") String token , @Path("id") String id);

    /**
     * This builds the same request as getMixedRandomPost, so either method returns the same data
     * for the same limit.
     */
    @GET("mixed/get/posts/random/{limit}")
    Call<List<PostResponse>>getMixedRandomPost2(@Path("limit") int limit);

    @GET("mixed/get/posts/views/{limit}")
    Call<List<PostResponse>>getMixedTrendingPost(@Path("limit") int limit);

    @GET("lovetips/category/thumb/filter/{keyName}")
    Call<CategoryWithImageResponse>getSubCategoryName(@Header("token") String token , @Path("keyName") String keyName);

    @GET("entertain/mixed/get/posts/date/{limit}")
    Call<List<PostResponse>>getEntertainMixedDatePost(@Header("token") String token , @Path("limit") int limit);

    @GET("entertain/convpost/filter/category/{keyName}/0/{key_time_settled}")
    Call<List<PostResponse>>getEntertainmentConvCategoryPost(@Header("token") String token , @Path("keyName") String keyName,
                                                             @Path("key_time_settled")int limit);

    @GET("entertain/convpost/filter/subcategory/{keyName}/0/{key_time_settled}")
    Call<List<PostResponse>>getEntertainmentConvSubCategoryPost(@Header("token") String token , @Path("keyName") String keyName,
                                                                @Path("key_time_settled")int limit);

    @GET("entertain/post/filter/category/{keyName}/0/{key_time_settled}")
    Call<List<PostResponse>>getEntertainmentPostCategoryPost(@Header("token") String token , @Path("keyName") String keyName,
                                                             @Path("key_time_settled")int limit);

    @GET("entertain/post/filter/subcategory/{keyName}/0/{key_time_settled}")
    Call<List<PostResponse>>getEntertainmentPostSubCategoryPost(@Header("token") String token , @Path("keyName") String keyName,
                                                                @Path("key_time_settled")int limit);

    @GET("entertain/category/thumb/filter/{keyName}")
    Call<CategoryWithImageResponse>getEntertainmentSubCategoryName(@Header("token") String token , @Path("keyName") String keyName);

    /**
     * A named Part holding a model object has the object serialized by the converter into the body
     * of a form part named bookmarkRequest.
     */
    @Multipart
    @POST("upload/image/")
    Call<ResponseBody> UploadImage(@Header("token") String token , @Part("bookmarkRequest") BookmarkRequest bookmarkRequest);

    /**
     * The two uploadImage overloads take the same two types in opposite order, so Java picks one
     * by argument order. A MultipartBody.Part carries its own field name and filename, which is
     * why its Part annotation has no value.
     */
    @Multipart
    @POST("upload/image/")
    Call<ResponseBody> uploadImage(@Part("description") RequestBody description, @Part MultipartBody.Part image);

    @Multipart
    @POST("upload/image/")
    Call<ResponseBody> uploadImage(@Part MultipartBody.Part image, @Part("image") RequestBody name);

    /**
     * The form field name and filename of the uploaded file come from how the caller builds the
     * MultipartBody.Part, not from this declaration.
     */
    @Multipart
    @POST("upload/image/")
    Call<SampleImageResponse>uploadSampleImage(@Header("token") String token , @Part MultipartBody.Part file);

    /**
     * Multipart works with PATCH here, so the image goes as a form part of a PATCH request and the
     * reply is decoded as RegisterResponse.
     */
    @Multipart
    @PATCH("user/profile/update/image")
    Call<RegisterResponse>updateUserImage(@Header("token") String token , @Part MultipartBody.Part file);

    /**
     * Unlike the image update, profile fields are sent as a converter-serialized body rather than
     * form parts, and the reply uses the same RegisterResponse type.
     */
    @PATCH("user/profile/update")
    Call<RegisterResponse>updateUserData(@Header("token") String token , @Body UserDataUpRequest userDataUpRequest);

}
