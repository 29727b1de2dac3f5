/*
 * Declares the server calls as a Retrofit interface, where each method is a form-encoded POST to
 * the same api.php path relative to the client's base URL. Because the path is shared, requests
 * differ only in their fields; every call carries token, act and lang. Each method returns a Call
 * that the caller executes, and the response body is converted into the declared model type.
 */
package com.fenriren.radioberlin.net;

import com.fenriren.radioberlin.model.Answer;
import com.fenriren.radioberlin.model.ChartSong;
import com.fenriren.radioberlin.model.Event;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface API {
    /**
     * Submits a song request with free text and contact details. Note that the userEmail parameter
     * is sent under the field name userMail.
     */
    @FormUrlEncoded
    @POST("api.php")
    Call<Answer> songOrder(@Field("token") String token,
                           @Field("act") String act,
                           @Field("lang") String lang,
                           @Field("songName") String songName,
                           @Field("songAuthor") String songAuthor,
                           @Field("text") String text,
                           @Field("userName") String userName,
                           @Field("userPhone") String userPhone,
                           @Field("userMail") String userEmail
    );

    /**
     * Fetches the chart, and the response body is converted into a list of ChartSong.
     */
    @FormUrlEncoded
    @POST("api.php")
    Call<List<ChartSong>> getChart(@Field("token") String token,
                                   @Field("act") String act,
                                   @Field("lang") String lang
    );

    @FormUrlEncoded
    @POST("api.php")
    Call<List<Event>> getListBlog(@Field("token") String token,
                                  @Field("act") String act,
                                  @Field("lang") String lang
    );

    /**
     * Posts a comment on the blog entry with the given id, which is sent as its decimal text in
     * the form body.
     */
    @FormUrlEncoded
    @POST("api.php")
    Call<Answer> postBlogComment(@Field("token") String token,
                                 @Field("act") String act,
                                 @Field("lang") String lang,
                                 @Field("id") int id,
                                 @Field("author") String author,
                                 @Field("text") String text

    );
}
