/*
 * Declares the Retrofit endpoints for the app's backend. Each method maps to one HTTP request, and
 * a Retrofit instance turns the interface into an implementation whose methods return an
 * unexecuted Call; the caller then runs it with execute or enqueue. Relative paths are appended to
 * that instance's base URL, while paths starting with a slash replace the base URL's path. Calls
 * made for a signed-in user take the session value as a "token" header argument on every call, and
 * the interface keeps no state between calls.
 */
package com.bd.loveguru.Api;

import com.bd.loveguru.model.AddLikeRequest;
import com.bd.loveguru.model.AuthNumberResponse;
import com.bd.loveguru.model.BookmarkRequest;
import com.bd.loveguru.model.BookmarkResponse;
import com.bd.loveguru.model.CategoryResponse;
import com.bd.loveguru.model.CheckResponse;
import com.bd.loveguru.model.ExampleUser;
import com.bd.loveguru.model.LoginRequest;
import com.bd.loveguru.model.LoginResponse;
import com.bd.loveguru.model.MessageResponse;
import com.bd.loveguru.model.PasswordChangeRequest;
import com.bd.loveguru.model.PostResponse;
import com.bd.loveguru.model.RegisterRequest;
import com.bd.loveguru.model.RegisterResponse;
import com.bd.loveguru.model.RemoveLikeRequest;
import com.bd.loveguru.model.ShareResponse;
import com.bd.loveguru.model.VideoPostResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface ApiInterfaceServices {

    @GET("post/get/0/20/")
    Call<List<PostResponse>>getAllPosts();

    /**
     * The int is formatted into the last path segment while the 0 before it is fixed, so
     * getAllVideos(10) requests youtube/get/0/10.
     */
    @GET("youtube/get/0/{count}")
    Call<List<VideoPostResponse>>getAllVideos(@Path("count") int count);
    @GET("youtube/filter/view/{limit}")
    Call<List<VideoPostResponse>>gettrendingvideo(@Path("limit") int limit);
    /**
     * findVideo and viewVideo below build the identical request. The id string is URL-encoded
     * before it is placed into the path.
     */
    @GET("youtube/find/{id}")
    Call<VideoPostResponse>findVideo(@Path("id") String id);
    @GET("mixed/get/posts/date/{limit}")
    Call<List<PostResponse>>getMixedAll(@Path("limit") int limit);

    @GET("youtube/find/{id}")
    Call<VideoPostResponse>viewVideo(@Path("id") String id);
    @POST("auth/login/")
    Call<LoginResponse> loginUser(@Body LoginRequest loginRequest);

    @POST("auth/create/")
    Call<RegisterResponse>registerUser(@Body RegisterRequest registerRequest);
    @POST("lovetips/like/add/{type}")
    Call<MessageResponse> addlike(@Header("token") String token , @Path("type") String type, @Body AddLikeRequest addLikeRequest);
    /**
     * Retrofit's plain DELETE annotation rejects a request body, so the generic HTTP annotation
     * with hasBody set is what lets this remove request carry a body.
     */
    @HTTP(method = "DELETE", path = "lovetips/like/remove/{type}", hasBody = true)
    Call<MessageResponse>likeRemove(@Header("token") String token , @Path("type") String type, @Body RemoveLikeRequest removeLikeRequest);
    /**
     * These two BookmarkAdd overloads hit the same endpoint and differ only in body type. Java
     * picks one by the static type of the third argument, and the converter serializes whichever
     * object is passed.
     */
    @POST("bookmark/add/{type}")
    Call<BookmarkResponse>BookmarkAdd(@Header("token") String token , @Path("type") String type, @Body AddLikeRequest addLikeRequest);

    @POST("bookmark/add/{type}")
    Call<BookmarkResponse>BookmarkAdd(@Header("token") String token , @Path("type") String type, @Body BookmarkRequest bookmarkRequest);
    @HTTP(method = "DELETE", path = "bookmark/delete/{type}", hasBody = true)
    Call<BookmarkResponse>BookmarkRemove(@Header("token") String token , @Path("type") String type, @Body BookmarkRequest bookmarkRequest);
    @HTTP(method = "DELETE", path = "bookmark/delete/{type}", hasBody = true)
    Call<BookmarkResponse>BookmarkRemove(@Header("token") String token , @Path("type") String type, @Body AddLikeRequest  removeLikeRequest);

    /**
     * Retrofit binds by the name given in Path, not by the Java parameter name, so the limit
     * argument fills the {settled} segment.
     */
    @GET("bookmark/get/{settled}")
    Call<List<BookmarkResponse>>getallBookmarks(@Header("token") String token , @Path("settled") int limit);

    @GET("category/get/{type}")
    Call<List<CategoryResponse>>getcategory(@Header("token") String token , @Path("type") String type);

    @GET("post/filter/category/{keyName}")
    Call<List<PostResponse>>getCategoryPosts(@Path("keyName") String keyName);

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path
     * part of the base URL. The trailing 25 is fixed in the URL.
     */
    @GET("/post/filter/subcategory/{keyName}/25")
    Call<List<PostResponse>>getSubCategory(@Path("keyName") String keyName);

    @GET("convpost/filter/subcategory/{keyName}/25")
    Call<List<PostResponse>>getConvPostSugCategory(@Path("keyName") String keyName);

    @GET("convpost/filter/category/{keyName}")
    Call<List<PostResponse>>getDialoguePost(@Path("keyName") String keyName);

    @GET("/youtube/filter/category/{keyName}/{limit}")
    Call<List<VideoPostResponse>>getVideoByCategory(@Path("keyName") String keyName, @Path("limit") int limit);

    @GET("mixed/get/posts/random/{limit}")
    Call<List<PostResponse>>getMixedRandomPost(@Path("limit") int limit);
    @GET("mixed/get/videos/{limit}")
    Call<List<VideoPostResponse>>getRandomVideo(@Path("limit") int limit);
    /**
     * This builds the same request as getMixedAll(10), but the body is decoded into a single
     * CheckResponse instead of a list, so the JSON must fit that type.
     */
    @GET("mixed/get/posts/date/10")
    Call<CheckResponse>getMixedAll2();

    @GET("user/profile")
    Call<ExampleUser>getOldData(@Header("token") String token);

    @PUT("auth/password/change")
    Call<MessageResponse>passwordChange(@Header("token") String token , @Body PasswordChangeRequest passwordChangeRequest);

    @PATCH("auth/forget/update/password")
    Call<MessageResponse>forgotToPasswordChange(@Body PasswordChangeRequest passwordChangeRequest);
    @PATCH("auth/forget/check")
    Call<AuthNumberResponse>checkExistingNumber(@Body RegisterRequest registerRequest);

    @GET("convpost/view/{id}")
    Call<PostResponse>viewConvPost(@Path("id") String id);

    @GET("post/find/{postId}")
    Call<PostResponse>viewPost(@Path("postId") String postId);

    @POST("share/add/{type}/{id}")
    Call<MessageResponse>addShare(@Path("type") String type, @Path("id") String id);

    /**
     * Both share variants take no body and no token argument. Type and id fill two consecutive
     * path segments, e.g. ("t", "42") requests entertain/share/add/t/42.
     */
    @POST("entertain/share/add/{type}/{id}")
    Call<ShareResponse>addShareEntertainPost(@Path("type") String type, @Path("id") String id);

    @POST("lovetips/share/add/{type}/{id}")
    Call<ShareResponse>addShareLoveTips(@Path("type") String type, @Path("id") String id);

    @POST("Entertain/like/add/{type}")
    Call<MessageResponse>addLikeEntertainment(@Header("token") String token , @Path("type") String type,@Body AddLikeRequest addLikeRequest);

    @HTTP(method = "DELETE", path = "Entertain/like/remove/{type}", hasBody = true)
    Call<MessageResponse>likeRemoveEntertainment(@Header("token") String token , @Path("type") String type, @Body RemoveLikeRequest removeLikeRequest);

}
