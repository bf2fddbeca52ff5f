/*
 * Posts URL-encoded forms to one remote HTTP server and hands each response body back to the
 * caller as a single string. Every public method follows the same path: it resets the shared
 * fields, builds a list of name/value pairs, and wraps them in a UrlEncodedFormEntity on an
 * HttpPost to the base URL plus a controller path. It then executes the post through the one
 * HttpClient made in the constructor and reads the content through convertInputStreamToString. The
 * request list, entity, stream and result live in instance fields, not locals, so an instance must
 * finish one call before another starts. Failures are logged rather than thrown: most methods then
 * return null, while four fetch methods return the string "2".
 */
package com.norvitix.liveradiology.Application;

import android.content.Context;
import android.util.Log;

import com.norvitix.liveradiology.model.UserModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpParams;

/**
 * Every request method blocks on network I/O. Android rejects network access on the main thread
 * with NetworkOnMainThreadException, which no catch block here handles, so callers must invoke
 * these methods from a background thread.
 */
public class ServerCall {

    HttpResponse execute;
    /**
     * Holds the form body of the request in progress. It is set just before execute and nulled
     * only after a successful read, so after a caught exception it still holds the last body until
     * the next call replaces it.
     */
    UrlEncodedFormEntity EntityToSend;
    /**
     * Built once in the constructor and reused by every method, so the timeouts and other settings
     * in the HttpParams passed there apply to all requests made through this instance.
     */
    HttpClient httpclient;
    /**
     * Base address that every request path is appended to. For example, LoginFromServer posts to
     * this value followed by "/MemberController/Login". Changing it moves all endpoints at once.
     */
    String ServerURLString = "https://radiology-server.example/api";
    /**
     * Response content of the latest call. Each method resets it to null on entry, and
     * convertInputStreamToString closes it once it has been read.
     */
    InputStream inputStream = null;
    int statusCode;
    /**
     * Result slot shared by all methods. It is nulled on entry and filled with the response text
     * only after a full read. If an exception is caught before that point it stays null, and the
     * method returns that null.
     */
    String JsonOutputInString = null;
    /**
     * A single reusable list of form fields. Every method clears it on entry and again after a
     * successful read, so pairs from one call never leak into the next. The order of the add calls
     * fixes the order of the fields in the encoded body.
     */
    ArrayList<NameValuePair> SendingData = new ArrayList<NameValuePair>();
    /**
     * Kept only so that AddCaseImageOnServer can reach the application object. No other method
     * reads it.
     */
    Context context;

    /**
     * Only stores collaborators; no request is made here. The HttpParams are consumed by
     * DefaultHttpClient at construction, so changing that object later may not affect this
     * instance.
     */
    public ServerCall(HttpParams httpParameters, Context cntx) {
        httpclient = new DefaultHttpClient(httpParameters);
        context = cntx;
    }

    /**
     * Posts a new case to CaseController/addCase with six fields and returns the raw response
     * text. It returns null on a connect timeout, an entity in the wrong state, or any other I/O
     * error.
     */
    public String AddCaseOnServer(String title, String history, String MemberId, String PostedMethod, String OriginalCaseId) {
        // Making HTTP request
        inputStream = null;
        JsonOutputInString = null;
        // Clearing first matters because an earlier call that threw could have left its pairs in
        // the shared list. Without this step they would be sent along with this case.
        SendingData.clear();
        try {

            HttpPost httppost = new HttpPost(ServerURLString + "/CaseController/addCase");
            // Add your data
            NameValuePair TitlePair = new BasicNameValuePair("title", title);
            NameValuePair HistoryPair = new BasicNameValuePair("history", history);
            NameValuePair MemberIdPair = new BasicNameValuePair("MemberId", MemberId);
            // Datetime always goes out as an empty string. Callers cannot supply a time through
            // this method, so any value has to come from the server side.
            NameValuePair DateTimePair = new BasicNameValuePair("Datetime", "");
            NameValuePair PostedMethodPair = new BasicNameValuePair("PostedMethod", PostedMethod);
            NameValuePair OriginalCaseIdPair = new BasicNameValuePair("OriginalCaseId", OriginalCaseId);

            SendingData.add(TitlePair);
            SendingData.add(HistoryPair);
            SendingData.add(MemberIdPair);
            SendingData.add(DateTimePair);
            SendingData.add(PostedMethodPair);
            SendingData.add(OriginalCaseIdPair);

            // Encodes the list as name=value pairs joined by "&", in list order. The constructor
            // can throw UnsupportedEncodingException, a subclass of IOException, which the last
            // catch handles.
            EntityToSend = new UrlEncodedFormEntity(SendingData);
            httppost.setEntity(EntityToSend);

            // Blocks until the server answers or the client's timeout fires. A failure to connect
            // in time arrives as ConnectTimeoutException and goes to the first catch.
            HttpResponse httpResponse = httpclient.execute(httppost);

            HttpEntity httpEntity = httpResponse.getEntity();
            // HttpEntity.getContent may throw IllegalStateException when the content cannot be
            // produced, for example if it was already consumed. The second catch exists to handle
            // that case.
            inputStream = httpEntity.getContent();

            // The body is read whatever the HTTP status code is, so an error page from the server
            // reaches the caller as an ordinary string. Callers must check its contents
            // themselves.
            if (inputStream != null)
                JsonOutputInString = convertInputStreamToString(inputStream);
            else
                JsonOutputInString = null;

            // These resets run only on success. On the exception paths they are skipped, and the
            // clear at the start of the next call does the cleanup instead.
            EntityToSend = null;
            SendingData.clear();

        } catch (ConnectTimeoutException e) {
            Log.i("Server", "server slow");

        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.i("Server", "exception 1");

        } catch (IOException e) {
            e.printStackTrace();
            Log.i("Server", "exception 2");

        }

        // A null result can mean a failed request or a response with no content stream. Callers
        // cannot tell the two apart from the return value alone.
        return JsonOutputInString;
    }

    /**
     * Posts a comment for a case to CaseController/addComment and returns the response text. It
     * returns null on any of the three caught failures.
     */
    public String AddCommentOnServer(String caseid, String comment, String memberid) {
        // Making HTTP request
        inputStream = null;
        JsonOutputInString = null;
        SendingData.clear();
        try {


            HttpPost httppost = new HttpPost(ServerURLString + "/CaseController/addComment");
            // Add your data
            NameValuePair caseidPair = new BasicNameValuePair("CaseId", caseid);
            NameValuePair commentPair = new BasicNameValuePair("Comment", comment);
            NameValuePair memberidPair = new BasicNameValuePair("MemberId", memberid);

            // The body order is CaseId, Comment, MemberId, which matches the order of the
            // parameters.
            SendingData.add(caseidPair);
            SendingData.add(commentPair);
            SendingData.add(memberidPair);

            EntityToSend = new UrlEncodedFormEntity(SendingData);
            httppost.setEntity(EntityToSend);

            HttpResponse httpResponse = httpclient.execute(httppost);

            HttpEntity httpEntity = httpResponse.getEntity();
            inputStream = httpEntity.getContent();

            if (inputStream != null)
                JsonOutputInString = convertInputStreamToString(inputStream);
            else
                JsonOutputInString = null;

            EntityToSend = null;
            SendingData.clear();

        } catch (ConnectTimeoutException e) {
            Log.i("Server", "server slow");

        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.i("Server", "exception 1");

        } catch (IOException e) {
            e.printStackTrace();
            Log.i("Server", "exception 2");

        }

        return JsonOutputInString;
    }

    /**
     * Posts to CaseController/addCaseInvitation. The memberids string is sent unchanged as one
     * MemberId value, so any list format inside it is set by the caller and read by the server.
     */
    public String AddCaseInvitationOnServer(String caseid, String memberids, String invitedby) {
        // Making HTTP request
        inputStream = null;
        JsonOutputInString = null;
        SendingData.clear();
        try {


            HttpPost httppost = new HttpPost(ServerURLString + "/CaseController/addCaseInvitation");
            // Add your data
            NameValuePair caseidPair = new BasicNameValuePair("CaseId", caseid);
            // Despite its name, this pair carries InvitedBy. The encoded body order is CaseId,
            // InvitedBy, MemberId, which differs from the parameter order (caseid, memberids,
            // invitedby).
            NameValuePair commentPair = new BasicNameValuePair("InvitedBy", invitedby);
            NameValuePair memberidPair = new BasicNameValuePair("MemberId", memberids);

            SendingData.add(caseidPair);
            SendingData.add(commentPair);
            SendingData.add(memberidPair);

            EntityToSend = new UrlEncodedFormEntity(SendingData);
            httppost.setEntity(EntityToSend);

            HttpResponse httpResponse = httpclient.execute(httppost);

            HttpEntity httpEntity = httpResponse.getEntity();
            inputStream = httpEntity.getContent();

            if (inputStream != null)
                JsonOutputInString = convertInputStreamToString(inputStream);
            else
                JsonOutputInString = null;

            EntityToSend = null;
            SendingData.clear();

        } catch (ConnectTimeoutException e) {
            Log.i("Server", "server slow");

        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.i("Server", "exception 1");

        } catch (IOException e) {
            e.printStackTrace();
            Log.i("Server", "exception 2");

        }

        return JsonOutputInString;
    }

    /**
     * Posts a like on a comment to CaseController/addLikeComment. The likeflag string is passed
     * through unchanged, so whether it sets or removes the like is decided by the server.
     */
    public String AddCommentLikeOnServer(String commentid, String caseid, String memberid, String likeflag) {
        // Making HTTP request
        inputStream = null;
        JsonOutputInString = null;
        SendingData.clear();
        try {


            HttpPost httppost = new HttpPost(ServerURLString + "/CaseController/addLikeComment");
            // Add your data
            NameValuePair caseidPair = new BasicNameValuePair("CaseId", caseid);
            NameValuePair commentidPair = new BasicNameValuePair("CommentId", commentid);
            NameValuePair memberidPair = new BasicNameValuePair("MemberId", memberid);
            NameValuePair likeflagPair = new BasicNameValuePair("likeflag", likeflag);

            // The fields are added as CaseId, MemberId, CommentId, likeflag, not in parameter
            // order. This only matters if the server reads fields by position.
            SendingData.add(caseidPair);
            SendingData.add(memberidPair);
            SendingData.add(commentidPair);
            SendingData.add(likeflagPair);

            EntityToSend = new UrlEncodedFormEntity(SendingData);
            httppost.setEntity(EntityToSend);

            HttpResponse httpResponse = httpclient.execute(httppost);

            HttpEntity httpEntity = httpResponse.getEntity();
            inputStream = httpEntity.getContent();

            if (inputStream != null)
                JsonOutputInString = convertInputStreamToString(inputStream);
            else
                JsonOutputInString = null;

            EntityToSend = null;
            SendingData.clear();

        } catch (ConnectTimeoutException e) {
            Log.i("Server", "server slow");

        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.i("Server", "exception 1");

        } catch (IOException e) {
            e.printStackTrace();
            Log.i("Server", "exception 2");

        }

        return JsonOutputInString;
    }

    /**
     * Posts to CaseController/CorrectComment with CommentId, CorrectFlag and CaseId, in that
     * order. It returns the response text, or null on failure.
     */
    public String AddCommentCorrectOnServer(String commentid, String correctflag, String caseid) {
        // Making HTTP request
        inputStream = null;
        JsonOutputInString = null;
        SendingData.clear();
        try {


            // Unlike the other case endpoints, this path segment starts with a capital letter.
            // Path matching on the server may be case-sensitive, so keep the exact spelling.
            HttpPost httppost = new HttpPost(ServerURLString + "/CaseController/CorrectComment");
            // Add your data
            NameValuePair commentidPair = new BasicNameValuePair("CommentId", commentid);
            NameValuePair correctflagPair = new BasicNameValuePair("CorrectFlag", correctflag);
            NameValuePair caseidPair = new BasicNameValuePair("CaseId", caseid);

            SendingData.add(commentidPair);
            SendingData.add(correctflagPair);
            SendingData.add(caseidPair);

            EntityToSend = new UrlEncodedFormEntity(SendingData);
            httppost.setEntity(EntityToSend);

            HttpResponse httpResponse = httpclient.execute(httppost);

            HttpEntity httpEntity = httpResponse.getEntity();
            inputStream = httpEntity.getContent();

            if (inputStream != null)
                JsonOutputInString = convertInputStreamToString(inputStream);
            else
                JsonOutputInString = null;

            EntityToSend = null;
            SendingData.clear();

        } catch (ConnectTimeoutException e) {
            Log.i("Server", "server slow");

        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.i("Server", "exception 1");

        } catch (IOException e) {
            e.printStackTrace();
            Log.i("Server", "exception 2");

        }

        return JsonOutputInString;
    }

    /**
     * Posts a case-level like to CaseController/addCaseLike. It is the same as
     * AddCommentLikeOnServer without CommentId, and uses the same lowercase field name likeflag.
     */
    public String AddCaseLikeOnServer(String caseid, String memberid, String likeflag) {
        // Making HTTP request
        inputStream = null;
        JsonOutputInString = null;
        SendingData.clear();
        try {


            HttpPost httppost = new HttpPost(ServerURLString + "/CaseController/addCaseLike");
            // Add your data
            NameValuePair caseidPair = new BasicNameValuePair("CaseId", caseid);
            NameValuePair memberidPair = new BasicNameValuePair("MemberId", memberid);
            NameValuePair likeflagPair = new BasicNameValuePair("likeflag", likeflag);

            SendingData.add(caseidPair);
            SendingData.add(memberidPair);
            SendingData.add(likeflagPair);

            EntityToSend = new UrlEncodedFormEntity(SendingData);
            httppost.setEntity(EntityToSend);

            HttpResponse httpResponse = httpclient.execute(httppost);

            HttpEntity httpEntity = httpResponse.getEntity();
            inputStream = httpEntity.getContent();

            if (inputStream != null)
                JsonOutputInString = convertInputStreamToString(inputStream);
            else
                JsonOutputInString = null;

            EntityToSend = null;
            SendingData.clear();

        } catch (ConnectTimeoutException e) {
            Log.i("Server", "server slow");

        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.i("Server", "exception 1");

        } catch (IOException e) {
            e.printStackTrace();
            Log.i("Server", "exception 2");

        }

        return JsonOutputInString;
    }

    /**
     * Uploads one case image to CaseController/addCaseImage. Flag and LastFlag are passed through
     * unchanged from the caller.
     */
    public String AddCaseImageOnServer(String caseid, String userid, String flag, String LastFlag) {
        // Making HTTP request
        Log.i("data", "called add image to server background");
        inputStream = null;
        JsonOutputInString = null;
        SendingData.clear();
        try {

            HttpPost httppost = new HttpPost(ServerURLString + "/CaseController/addCaseImage");
            // Add your data
            NameValuePair CaseIdPair = new BasicNameValuePair("CaseId", caseid);
            // The image data does not come from a parameter. It is read from the phototostring
            // field of the application object. The cast throws ClassCastException, which no catch
            // here handles, if the application is not a MyApplication.
            NameValuePair ImagePair = new BasicNameValuePair("Images", ((MyApplication) context.getApplicationContext()).phototostring);
            NameValuePair useridPair = new BasicNameValuePair("MemberId", userid);
            NameValuePair flagPair = new BasicNameValuePair("Flag", flag);
            NameValuePair flag1Pair = new BasicNameValuePair("LastFlag", LastFlag);

            SendingData.add(CaseIdPair);
            SendingData.add(ImagePair);
            SendingData.add(useridPair);
            SendingData.add(flagPair);
            SendingData.add(flag1Pair);

            // Image data is form-encoded like any other value, so large images make large request
            // bodies. The whole body is built in memory before sending.
            EntityToSend = new UrlEncodedFormEntity(SendingData);
            httppost.setEntity(EntityToSend);

            HttpResponse httpResponse = httpclient.execute(httppost);

            HttpEntity httpEntity = httpResponse.getEntity();
            inputStream = httpEntity.getContent();

            if (inputStream != null)
                JsonOutputInString = convertInputStreamToString(inputStream);
            else
                JsonOutputInString = null;

            EntityToSend = null;
            SendingData.clear();

        } catch (ConnectTimeoutException e) {
            Log.i("Server", "server slow");

        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.i("Server", "exception 1");

        } catch (IOException e) {
            e.printStackTrace();
            Log.i("Server", "exception 2");

        }

        return JsonOutputInString;
    }

    /**
     * Posts a full member record to MemberController/RegisterMember with eighteen fields taken
     * from user, the image string, the interest and the mobile id. It returns the response text,
     * or null on failure.
     */
    public String RegisterUser(UserModel user, String imagestring, String interest, String mobileid) {
        // Making HTTP request
        inputStream = null;
        JsonOutputInString = null;
        SendingData.clear();
        try {

            HttpPost httppost = new HttpPost(ServerURLString + "/MemberController/RegisterMember");
            // Add your data
            NameValuePair UserIdPair = new BasicNameValuePair("UserId", user.getUserid());
            NameValuePair UserNamePair = new BasicNameValuePair("UserName", user.getUsername());
            NameValuePair PasswordPair = new BasicNameValuePair("Password", user.getPassword());
            NameValuePair ContactNamePair = new BasicNameValuePair("ContactName", user.getContactname());
            NameValuePair ContactNoPair = new BasicNameValuePair("ContactNo", user.getContactno());
            NameValuePair EmailIdPair = new BasicNameValuePair("EmailId", user.getEmailid());
            NameValuePair HospitalNamePair = new BasicNameValuePair("HospitalName", user.getHospitalname());
            NameValuePair CountryPair = new BasicNameValuePair("Country", user.getCountry());
            NameValuePair StatePair = new BasicNameValuePair("State", user.getState());
            // On registration GR is always the fixed string "0". UpdateProfile fills the same
            // field from user.getRank().
            NameValuePair GRPair = new BasicNameValuePair("GR", "0");
            // ProfilePic, AboutMe and FacebookId are always sent empty here. The picture itself
            // travels in ProfileImage as imagestring.
            NameValuePair ProfilePicPair = new BasicNameValuePair("ProfilePic", "");
            NameValuePair AboutMePair = new BasicNameValuePair("AboutMe", "");
            NameValuePair GcmRedIdPair = new BasicNameValuePair("GcmRedId", user.getGcmregid());
            // MobileId comes from the mobileid parameter. UpdateProfile always sends this field
            // empty.
            NameValuePair MobileIDPair = new BasicNameValuePair("MobileId", mobileid);
            NameValuePair LoginwithFB = new BasicNameValuePair("LoginWithFB", user.getLoginwithfacebook());
            NameValuePair FacebookIdPair = new BasicNameValuePair("FacebookId", "");
            NameValuePair ProfileImagePair = new BasicNameValuePair("ProfileImage", imagestring);
            // Interest is the only field that appears here but not in UpdateProfile's field list.
            NameValuePair InterestPair = new BasicNameValuePair("Interest", interest);

            SendingData.add(UserIdPair);
            SendingData.add(UserNamePair);
            SendingData.add(PasswordPair);
            SendingData.add(ContactNamePair);
            SendingData.add(ContactNoPair);
            SendingData.add(EmailIdPair);
            SendingData.add(HospitalNamePair);
            SendingData.add(CountryPair);
            SendingData.add(StatePair);
            SendingData.add(GRPair);
            SendingData.add(ProfilePicPair);
            SendingData.add(AboutMePair);
            SendingData.add(GcmRedIdPair);
            SendingData.add(MobileIDPair);
            SendingData.add(LoginwithFB);
            SendingData.add(FacebookIdPair);
            SendingData.add(ProfileImagePair);
            SendingData.add(InterestPair);

            EntityToSend = new UrlEncodedFormEntity(SendingData);
            httppost.setEntity(EntityToSend);

            HttpResponse httpResponse = httpclient.execute(httppost);

            HttpEntity httpEntity = httpResponse.getEntity();
            inputStream = httpEntity.getContent();


            if (inputStream != null)
                JsonOutputInString = convertInputStreamToString(inputStream);
            else
                JsonOutputInString = null;

            EntityToSend = null;
            SendingData.clear();

        } catch (ConnectTimeoutException e) {
            Log.i("Server", "server slow");

        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.i("Server", "exception 1");

        } catch (IOException e) {
            e.printStackTrace();
            Log.i("Server", "exception 2");

        }

        return JsonOutputInString;
    }

    /**
     * Posts the member record to MemberController/addMember. It shares RegisterUser's field names
     * but takes GR, ProfilePic and AboutMe from user and has no Interest field.
     */
    public String UpdateProfile(UserModel user, String imagestring) {
        // Making HTTP request
        inputStream = null;
        JsonOutputInString = null;
        SendingData.clear();
        try {

            HttpPost httppost = new HttpPost(ServerURLString + "/MemberController/addMember");
            // Add your data
            NameValuePair UserIdPair = new BasicNameValuePair("UserId", user.getUserid());
            NameValuePair UserNamePair = new BasicNameValuePair("UserName", user.getUsername());
            NameValuePair PasswordPair = new BasicNameValuePair("Password", user.getPassword());
            NameValuePair ContactNamePair = new BasicNameValuePair("ContactName", user.getContactname());
            NameValuePair ContactNoPair = new BasicNameValuePair("ContactNo", user.getContactno());
            NameValuePair EmailIdPair = new BasicNameValuePair("EmailId", user.getEmailid());
            NameValuePair HospitalNamePair = new BasicNameValuePair("HospitalName", user.getHospitalname());
            NameValuePair CountryPair = new BasicNameValuePair("Country", user.getCountry());
            NameValuePair StatePair = new BasicNameValuePair("State", user.getState());
            NameValuePair GRPair = new BasicNameValuePair("GR", user.getRank());
            NameValuePair ProfilePicPair = new BasicNameValuePair("ProfilePic", user.getProfilepic());
            NameValuePair AboutMePair = new BasicNameValuePair("AboutMe", user.getAboutme());
            NameValuePair GcmRedIdPair = new BasicNameValuePair("GcmRedId", user.getGcmregid());
            // MobileId and FacebookId are always sent empty on a profile update, whatever user
            // holds.
            NameValuePair MobileIDPair = new BasicNameValuePair("MobileId", "");
            NameValuePair LoginwithFB = new BasicNameValuePair("LoginWithFB", user.getLoginwithfacebook());
            NameValuePair FacebookIdPair = new BasicNameValuePair("FacebookId", "");
            NameValuePair ProfileImagePair = new BasicNameValuePair("ProfileImage", imagestring);

            SendingData.add(UserIdPair);
            SendingData.add(UserNamePair);
            SendingData.add(PasswordPair);
            SendingData.add(ContactNamePair);
            SendingData.add(ContactNoPair);
            SendingData.add(EmailIdPair);
            SendingData.add(HospitalNamePair);
            SendingData.add(CountryPair);
            SendingData.add(StatePair);
            SendingData.add(GRPair);
            SendingData.add(ProfilePicPair);
            SendingData.add(AboutMePair);
            SendingData.add(GcmRedIdPair);
            SendingData.add(MobileIDPair);
            SendingData.add(LoginwithFB);
            SendingData.add(FacebookIdPair);
            SendingData.add(ProfileImagePair);

            EntityToSend = new UrlEncodedFormEntity(SendingData);
            httppost.setEntity(EntityToSend);

            HttpResponse httpResponse = httpclient.execute(httppost);

            HttpEntity httpEntity = httpResponse.getEntity();
            inputStream = httpEntity.getContent();
            if (inputStream != null)
                JsonOutputInString = convertInputStreamToString(inputStream);
            else
                JsonOutputInString = null;

            EntityToSend = null;
            SendingData.clear();

        } catch (ConnectTimeoutException e) {
            Log.i("Server", "server slow");

        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.i("Server", "exception 1");

        } catch (IOException e) {
            e.printStackTrace();
            Log.i("Server", "exception 2");

        }

        return JsonOutputInString;
    }

    /**
     * Sends only UserId and ProfileImage to MemberController/UpdateProfilePic. It is the smallest
     * way to replace a picture without resending the whole profile.
     */
    public String UpdateProfilePic(String userid, String imagestring) {
        // Making HTTP request
        inputStream = null;
        JsonOutputInString = null;
        SendingData.clear();
        try {

            HttpPost httppost = new HttpPost(ServerURLString + "/MemberController/UpdateProfilePic");
            // Add your data
            NameValuePair UserIdPair = new BasicNameValuePair("UserId", userid);
            NameValuePair ProfileImagePair = new BasicNameValuePair("ProfileImage", imagestring);
            SendingData.add(UserIdPair);
            SendingData.add(ProfileImagePair);


            EntityToSend = new UrlEncodedFormEntity(SendingData);
            httppost.setEntity(EntityToSend);

            HttpResponse httpResponse = httpclient.execute(httppost);

            HttpEntity httpEntity = httpResponse.getEntity();
            inputStream = httpEntity.getContent();
            if (inputStream != null)
                JsonOutputInString = convertInputStreamToString(inputStream);
            else
                JsonOutputInString = null;

            EntityToSend = null;
            SendingData.clear();

        } catch (ConnectTimeoutException e) {
            Log.i("Server", "server slow");

        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.i("Server", "exception 1");

        } catch (IOException e) {
            e.printStackTrace();
            Log.i("Server", "exception 2");

        }

        return JsonOutputInString;
    }

    /**
     * Posts credentials plus device and push ids to MemberController/Login. It returns the raw
     * response for the caller to parse, or null on failure.
     */
    public String LoginFromServer(String username, String password, String deviceid, String gcmregid) {
        // Making HTTP request
        inputStream = null;
        JsonOutputInString = null;
        SendingData.clear();
        try {

            HttpPost httppost = new HttpPost(ServerURLString + "/MemberController/Login");
            // Add your data
            NameValuePair PasswordPair = new BasicNameValuePair("Password", password);
            NameValuePair UsernamePair = new BasicNameValuePair("UserName", username);
            NameValuePair DeviceidPair = new BasicNameValuePair("Deviceid", deviceid);
            // The field is named GcmRegid here, while the member-record methods use GcmRedId for
            // the same kind of value. Keep each spelling as the endpoint expects.
            NameValuePair GcmRegIdPair = new BasicNameValuePair("GcmRegid", gcmregid);

            SendingData.add(UsernamePair);
            SendingData.add(PasswordPair);
            SendingData.add(DeviceidPair);
            SendingData.add(GcmRegIdPair);

            EntityToSend = new UrlEncodedFormEntity(SendingData);
            httppost.setEntity(EntityToSend);

            HttpResponse httpResponse = httpclient.execute(httppost);

            HttpEntity httpEntity = httpResponse.getEntity();
            inputStream = httpEntity.getContent();
            if (inputStream != null) {
                JsonOutputInString = convertInputStreamToString(inputStream);
            }

            else
                JsonOutputInString = null;

            EntityToSend = null;
            SendingData.clear();

        } catch (ConnectTimeoutException e) {
            Log.i("Server", "server slow");

        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.i("Server", "exception 1");

        } catch (IOException e) {
            e.printStackTrace();
            Log.i("Server", "exception 2");

        }

        return JsonOutputInString;
    }

    /**
     * Posts only UserName to MemberController/ForgetPassword and returns whatever text the server
     * sends back.
     */
    public String GetPasswordFromServer(String username) {
        // Making HTTP request
        inputStream = null;
        JsonOutputInString = null;
        SendingData.clear();
        try {

            HttpPost httppost = new HttpPost(ServerURLString + "/MemberController/ForgetPassword");
            // Add your data
            NameValuePair UsernamePair = new BasicNameValuePair("UserName", username);
            SendingData.add(UsernamePair);
            EntityToSend = new UrlEncodedFormEntity(SendingData);
            httppost.setEntity(EntityToSend);

            HttpResponse httpResponse = httpclient.execute(httppost);

            HttpEntity httpEntity = httpResponse.getEntity();
            inputStream = httpEntity.getContent();
            if (inputStream != null) {
                JsonOutputInString = convertInputStreamToString(inputStream);
            }

            else
                JsonOutputInString = null;
            EntityToSend = null;
            SendingData.clear();

        } catch (ConnectTimeoutException e) {
            Log.i("Server", "server slow");

        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.i("Server", "exception 1");

        } catch (IOException e) {
            e.printStackTrace();
            Log.i("Server", "exception 2");

        }

        return JsonOutputInString;
    }

    /**
     * Posts a message with the sender's details to MemberController/SendMsg. The body order is
     * UserName, UserID, Msg, EmailID, which differs from the parameter order.
     */
    public String SendMsgToServer(String msg, String userid, String username, String emailid) {
        // Making HTTP request
        inputStream = null;
        JsonOutputInString = null;
        SendingData.clear();
        try {

            HttpPost httppost = new HttpPost(ServerURLString + "/MemberController/SendMsg");
            // Add your data
            NameValuePair UsernamePair = new BasicNameValuePair("UserName", username);
            NameValuePair MsgPair = new BasicNameValuePair("Msg", msg);
            NameValuePair UserIDPair = new BasicNameValuePair("UserID", userid);
            NameValuePair EmailIdPair = new BasicNameValuePair("EmailID", emailid);
            SendingData.add(UsernamePair);
            SendingData.add(UserIDPair);
            SendingData.add(MsgPair);
            SendingData.add(EmailIdPair);

            EntityToSend = new UrlEncodedFormEntity(SendingData);
            httppost.setEntity(EntityToSend);

            HttpResponse httpResponse = httpclient.execute(httppost);

            HttpEntity httpEntity = httpResponse.getEntity();
            inputStream = httpEntity.getContent();
            if (inputStream != null) {
                JsonOutputInString = convertInputStreamToString(inputStream);
            }

            else
                JsonOutputInString = null;
            EntityToSend = null;
            SendingData.clear();

        } catch (ConnectTimeoutException e) {
            Log.i("Server", "server slow");

        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.i("Server", "exception 1");

        } catch (IOException e) {
            e.printStackTrace();
            Log.i("Server", "exception 2");

        }

        return JsonOutputInString;
    }

    /**
     * Posts MemberID to MemberController/DeleteAccount. A null return only says that the request
     * failed, not whether the account still exists.
     */
    public String DeleteAccountFromServer(String memberid) {
        // Making HTTP request
        inputStream = null;
        JsonOutputInString = null;
        SendingData.clear();
        try {

            HttpPost httppost = new HttpPost(ServerURLString + "/MemberController/DeleteAccount");
            // Add your data
            NameValuePair MemberIDPair = new BasicNameValuePair("MemberID", memberid);
            SendingData.add(MemberIDPair);
            EntityToSend = new UrlEncodedFormEntity(SendingData);
            httppost.setEntity(EntityToSend);

            HttpResponse httpResponse = httpclient.execute(httppost);

            HttpEntity httpEntity = httpResponse.getEntity();
            inputStream = httpEntity.getContent();
            if (inputStream != null) {
                JsonOutputInString = convertInputStreamToString(inputStream);
            }

            else
                JsonOutputInString = null;
            EntityToSend = null;
            SendingData.clear();

        } catch (ConnectTimeoutException e) {
            Log.i("Server", "server slow");

        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.i("Server", "exception 1");

        } catch (IOException e) {
            e.printStackTrace();
            Log.i("Server", "exception 2");

        }

        return JsonOutputInString;
    }

    /**
     * Posts MemberID and the new Password to MemberController/ChangePassword. No old password is
     * sent by this method.
     */
    public String ChangePasswordToServer(String memberid, String password) {
        // Making HTTP request
        inputStream = null;
        JsonOutputInString = null;
        SendingData.clear();
        try {

            HttpPost httppost = new HttpPost(ServerURLString + "/MemberController/ChangePassword");
            // Add your data
            NameValuePair MemberidPair = new BasicNameValuePair("MemberID", memberid);
            NameValuePair PasswordPair = new BasicNameValuePair("Password", password);
            SendingData.add(MemberidPair);
            SendingData.add(PasswordPair);
            EntityToSend = new UrlEncodedFormEntity(SendingData);
            httppost.setEntity(EntityToSend);

            HttpResponse httpResponse = httpclient.execute(httppost);

            HttpEntity httpEntity = httpResponse.getEntity();
            inputStream = httpEntity.getContent();
            if (inputStream != null) {
                JsonOutputInString = convertInputStreamToString(inputStream);
            }

            else
                JsonOutputInString = null;
            EntityToSend = null;
            SendingData.clear();

        } catch (ConnectTimeoutException e) {
            Log.i("Server", "server slow");

        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.i("Server", "exception 1");

        } catch (IOException e) {
            e.printStackTrace();
            Log.i("Server", "exception 2");

        }

        return JsonOutputInString;
    }

    /**
     * Posts an abuse report to CaseController/ReportCaseAbuse. The fields are added as MemberID,
     * Message, CaseId, the reverse of how they are created.
     */
    public String ReportCaseAbuseToServer(String caseid, String memberid, String msg) {
        // Making HTTP request
        inputStream = null;
        JsonOutputInString = null;
        SendingData.clear();
        try {

            HttpPost httppost = new HttpPost(ServerURLString + "/CaseController/ReportCaseAbuse");
            // Add your data
            NameValuePair CaseIdPair = new BasicNameValuePair("CaseId", caseid);
            NameValuePair MemberidPair = new BasicNameValuePair("MemberID", memberid);
            NameValuePair MessagePair = new BasicNameValuePair("Message", msg);
            SendingData.add(MemberidPair);
            SendingData.add(MessagePair);
            SendingData.add(CaseIdPair);
            EntityToSend = new UrlEncodedFormEntity(SendingData);
            httppost.setEntity(EntityToSend);

            HttpResponse httpResponse = httpclient.execute(httppost);

            HttpEntity httpEntity = httpResponse.getEntity();
            inputStream = httpEntity.getContent();
            if (inputStream != null) {
                JsonOutputInString = convertInputStreamToString(inputStream);
            }

            else
                JsonOutputInString = null;
            EntityToSend = null;
            SendingData.clear();

        } catch (ConnectTimeoutException e) {
            Log.i("Server", "server slow");

        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.i("Server", "exception 1");

        } catch (IOException e) {
            e.printStackTrace();
            Log.i("Server", "exception 2");

        }

        return JsonOutputInString;
    }

    /**
     * Posts UserId, MemberId and Flag to MemberController/SetFollower. The flag string is passed
     * through unchanged.
     */
    public String SendFollwerDataFromServer(String userid, String memberid, String flag) {
        // Making HTTP request
        inputStream = null;
        JsonOutputInString = null;
        SendingData.clear();
        try {

            HttpPost httppost = new HttpPost(ServerURLString + "/MemberController/SetFollower");
            // Add your data
            NameValuePair UserIdPair = new BasicNameValuePair("UserId", userid);
            NameValuePair MemberIdPair = new BasicNameValuePair("MemberId", memberid);
            NameValuePair flagPair = new BasicNameValuePair("Flag", flag);
            SendingData.add(UserIdPair);
            SendingData.add(MemberIdPair);
            SendingData.add(flagPair);
            EntityToSend = new UrlEncodedFormEntity(SendingData);
            httppost.setEntity(EntityToSend);

            HttpResponse httpResponse = httpclient.execute(httppost);

            HttpEntity httpEntity = httpResponse.getEntity();
            inputStream = httpEntity.getContent();
            if (inputStream != null) {
                JsonOutputInString = convertInputStreamToString(inputStream);
            }

            else
                JsonOutputInString = null;
            EntityToSend = null;
            SendingData.clear();

        } catch (ConnectTimeoutException e) {
            Log.i("Server", "server slow");

        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.i("Server", "exception 1");

        } catch (IOException e) {
            e.printStackTrace();
            Log.i("Server", "exception 2");

        }

        return JsonOutputInString;
    }

    /**
     * Fetches cases from CaseController/getCases for a user since lastupdate. Unlike the methods
     * above, every caught failure returns the string "2" instead of null.
     */
    public String GetCaseDetailsFromServer(String lastupdate, String userid) {
        // Making HTTP request
        inputStream = null;
        JsonOutputInString = null;
        SendingData.clear();
        try {

            HttpPost httppost = new HttpPost(ServerURLString + "/CaseController/getCases");
            // Add your data
            NameValuePair DevicePair = new BasicNameValuePair("lastupdate", lastupdate);
            NameValuePair UserIDPair = new BasicNameValuePair("userid", userid);
            SendingData.add(DevicePair);
            SendingData.add(UserIDPair);
            EntityToSend = new UrlEncodedFormEntity(SendingData);
            httppost.setEntity(EntityToSend);

            HttpResponse httpResponse = httpclient.execute(httppost);

            HttpEntity httpEntity = httpResponse.getEntity();
            inputStream = httpEntity.getContent();

            if (inputStream != null)
                JsonOutputInString = convertInputStreamToString(inputStream);
            else
                JsonOutputInString = null;
            EntityToSend = null;
            SendingData.clear();

        } catch (ConnectTimeoutException e) {
            Log.i("Server", "server slow");
            // Returning here skips the resets at the end of the try block. The next call clears
            // the shared list on entry, so nothing carries over.
            return "2";
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.i("Server", "exception 1");
            return "2";
        } catch (IOException e) {
            e.printStackTrace();
            Log.i("Server", "exception 2");
            return "2";
        }
        // Only reached on success. The result is the response text, or null when the entity has no
        // content stream. A caller must therefore check for null as well as for "2".
        return JsonOutputInString;
    }

    /**
     * Posts memberid to CaseController/getCaseTitles and returns the response text, or "2" when
     * any of the three caught exceptions occurs.
     */
    public String GetCaseTilesUserInterest(String memberid) {
        // Making HTTP request
        inputStream = null;
        JsonOutputInString = null;
        SendingData.clear();
        try {
            HttpPost httppost = new HttpPost(ServerURLString + "/CaseController/getCaseTitles");
            // Add your data
            NameValuePair DevicePair = new BasicNameValuePair("memberid", memberid);
            SendingData.add(DevicePair);
            EntityToSend = new UrlEncodedFormEntity(SendingData);
            httppost.setEntity(EntityToSend);

            HttpResponse httpResponse = httpclient.execute(httppost);

            HttpEntity httpEntity = httpResponse.getEntity();
            inputStream = httpEntity.getContent();

            if (inputStream != null)
                JsonOutputInString = convertInputStreamToString(inputStream);
            else
                JsonOutputInString = null;
            EntityToSend = null;
            SendingData.clear();

        } catch (ConnectTimeoutException e) {
            Log.i("Server", "server slow");
            return "2";
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.i("Server", "exception 1");
            return "2";
        } catch (IOException e) {
            e.printStackTrace();
            Log.i("Server", "exception 2");
            return "2";
        }
        return JsonOutputInString;
    }

    /**
     * Posts memberid and casetitle to MemberController/AddUserInterest. Unlike the neighbouring
     * fetch methods, failures here return null, not "2".
     */
    public String AddUserInterestToServer(String memberid, String casetitle) {
        // Making HTTP request
        inputStream = null;
        JsonOutputInString = null;
        SendingData.clear();
        try {
            HttpPost httppost = new HttpPost(ServerURLString + "/MemberController/AddUserInterest");
            NameValuePair MemberIdPair = new BasicNameValuePair("memberid", memberid);
            NameValuePair CasetitlePair = new BasicNameValuePair("casetitle", casetitle);
            SendingData.add(MemberIdPair);
            SendingData.add(CasetitlePair);
            EntityToSend = new UrlEncodedFormEntity(SendingData);
            httppost.setEntity(EntityToSend);

            HttpResponse httpResponse = httpclient.execute(httppost);

            HttpEntity httpEntity = httpResponse.getEntity();
            inputStream = httpEntity.getContent();

            if (inputStream != null)
                JsonOutputInString = convertInputStreamToString(inputStream);
            else
                JsonOutputInString = null;
            EntityToSend = null;
            SendingData.clear();

        } catch (ConnectTimeoutException e) {
            Log.i("Server", "server slow");

        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.i("Server", "exception 1");

        } catch (IOException e) {
            e.printStackTrace();
            Log.i("Server", "exception 2");

        }

        return JsonOutputInString;
    }

    /**
     * Sends the userid argument under the field name memberid to MemberController/getMember. It
     * returns the response text, or "2" on a caught failure.
     */
    public String GetMemberDetailsFromServer(String userid) {
        // Making HTTP request
        inputStream = null;
        JsonOutputInString = null;
        SendingData.clear();
        try {

            HttpPost httppost = new HttpPost(ServerURLString + "/MemberController/getMember");
            // Add your data
            NameValuePair UserIDPair = new BasicNameValuePair("memberid", userid);
            SendingData.add(UserIDPair);
            EntityToSend = new UrlEncodedFormEntity(SendingData);
            httppost.setEntity(EntityToSend);

            HttpResponse httpResponse = httpclient.execute(httppost);

            HttpEntity httpEntity = httpResponse.getEntity();
            inputStream = httpEntity.getContent();

            if (inputStream != null)
                JsonOutputInString = convertInputStreamToString(inputStream);
            else
                JsonOutputInString = null;
            EntityToSend = null;
            SendingData.clear();

        } catch (ConnectTimeoutException e) {
            Log.i("Server", "server slow");
            return "2";
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.i("Server", "exception 1");
            return "2";
        } catch (IOException e) {
            e.printStackTrace();
            Log.i("Server", "exception 2");
            return "2";
        }
        return JsonOutputInString;
    }

    /**
     * Fetches MemberController/getLocations with no input. It returns the response text, or "2" on
     * a caught failure.
     */
    public String GetLocationDetailsFromServer() {
        // Making HTTP request
        inputStream = null;
        JsonOutputInString = null;
        SendingData.clear();
        try {

            HttpPost httppost = new HttpPost(ServerURLString + "/MemberController/getLocations");
            // SendingData was cleared just above, so this posts an empty form body. The request
            // still goes out as a POST with a form-encoded entity.
            EntityToSend = new UrlEncodedFormEntity(SendingData);
            httppost.setEntity(EntityToSend);

            HttpResponse httpResponse = httpclient.execute(httppost);

            HttpEntity httpEntity = httpResponse.getEntity();
            inputStream = httpEntity.getContent();

            if (inputStream != null)
                JsonOutputInString = convertInputStreamToString(inputStream);
            else
                JsonOutputInString = null;
            EntityToSend = null;
            SendingData.clear();

        } catch (ConnectTimeoutException e) {
            Log.i("Server", "server slow");
            return "2";
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.i("Server", "exception 1");
            return "2";
        } catch (IOException e) {
            e.printStackTrace();
            Log.i("Server", "exception 2");
            return "2";
        }
        return JsonOutputInString;
    }

    /**
     * Also sends an empty form to CaseController/getSetting. On failure it returns null, not "2",
     * so callers of the two no-argument fetches must handle different failure values.
     */
    public String GetSettingDetailsFromServer() {
        // Making HTTP request
        inputStream = null;
        JsonOutputInString = null;
        SendingData.clear();
        try {

            HttpPost httppost = new HttpPost(ServerURLString + "/CaseController/getSetting");
            EntityToSend = new UrlEncodedFormEntity(SendingData);
            httppost.setEntity(EntityToSend);

            HttpResponse httpResponse = httpclient.execute(httppost);

            HttpEntity httpEntity = httpResponse.getEntity();
            inputStream = httpEntity.getContent();

            if (inputStream != null)
                JsonOutputInString = convertInputStreamToString(inputStream);
            else
                JsonOutputInString = null;
            EntityToSend = null;
            SendingData.clear();

        } catch (ConnectTimeoutException e) {
            Log.i("Server", "server slow");

        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.i("Server", "exception 1");

        } catch (IOException e) {
            e.printStackTrace();
            Log.i("Server", "exception 2");

        }

        return JsonOutputInString;
    }

    /**
     * Sends the userid argument as memberid to MemberController/getMemberFollowers. It returns the
     * response text, or null on failure.
     */
    public String GetOtherMemberFollowerFromServer(String userid) {
        // Making HTTP request
        inputStream = null;
        JsonOutputInString = null;
        SendingData.clear();
        try {

            HttpPost httppost = new HttpPost(ServerURLString + "/MemberController/getMemberFollowers");
            // Add your data
            NameValuePair UserIDPair = new BasicNameValuePair("memberid", userid);
            SendingData.add(UserIDPair);
            EntityToSend = new UrlEncodedFormEntity(SendingData);
            httppost.setEntity(EntityToSend);

            HttpResponse httpResponse = httpclient.execute(httppost);

            HttpEntity httpEntity = httpResponse.getEntity();
            inputStream = httpEntity.getContent();

            if (inputStream != null)
                JsonOutputInString = convertInputStreamToString(inputStream);
            else
                JsonOutputInString = null;
            EntityToSend = null;
            SendingData.clear();

        } catch (ConnectTimeoutException e) {
            Log.i("Server", "server slow");

        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.i("Server", "exception 1");

        } catch (IOException e) {
            e.printStackTrace();
            Log.i("Server", "exception 2");

        }

        return JsonOutputInString;
    }

    /**
     * Reads the whole stream and joins its lines with no separator, so a body of "{"a":1}" and
     * "{"b":2}" on two lines comes back as "{"a":1}{"b":2}". An empty body gives the empty string.
     */
    private String convertInputStreamToString(InputStream inputStream) {
        // With no charset argument, InputStreamReader uses the platform default charset, which is
        // UTF-8 on Android. A server replying in another encoding would have non-ASCII text
        // decoded wrongly.
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        try {
            // readLine strips each "\n", "\r" or "\r\n" terminator, which is why the joined result
            // has no line breaks.
            while ((line = bufferedReader.readLine()) != null)
                result += line;
            inputStream.close();
            return result;
        } catch (ConnectTimeoutException e) {
            Log.i("Server", "server slow");

        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.i("Server", "exception 1");

        } catch (IOException e) {
            e.printStackTrace();
            Log.i("Server", "exception 2");

        } finally {
            // Runs on every exit path and closes the stream. Any IOException from closing is
            // swallowed so that it cannot replace the result or escape to the caller.
            try {
                inputStream.close();
            } catch (IOException e) {
            }
        }
        // Only reached after a caught exception. It returns whatever lines were gathered before
        // the failure, possibly an empty string, so a partial body can look like a complete one.
        return result;

    }

    /**
     * Posts CaseId, MemberId and LastFlag to CaseController/sendnotificationaftercasesubmit and
     * returns nothing. The response is still read into JsonOutputInString, but the caller only
     * gets the effect on the server, and failures are only logged.
     */
    public void sendnotificationaftercasesubmit(String caseid, String userid, String flagstr) {
        // Making HTTP request
        inputStream = null;
        JsonOutputInString = null;
        SendingData.clear();
        try {

            HttpPost httppost = new HttpPost(ServerURLString + "/CaseController/sendnotificationaftercasesubmit");
            // Add your data
            NameValuePair CaseIdPair = new BasicNameValuePair("CaseId", caseid);
            NameValuePair MemberIdPair = new BasicNameValuePair("MemberId", userid);
            // flagstr goes out under the name LastFlag, the same field name AddCaseImageOnServer
            // uses for its last argument.
            NameValuePair LastFlagPair = new BasicNameValuePair("LastFlag", flagstr);
            SendingData.add(CaseIdPair);
            SendingData.add(MemberIdPair);
            SendingData.add(LastFlagPair);
            EntityToSend = new UrlEncodedFormEntity(SendingData);
            httppost.setEntity(EntityToSend);

            HttpResponse httpResponse = httpclient.execute(httppost);

            HttpEntity httpEntity = httpResponse.getEntity();
            inputStream = httpEntity.getContent();
            if (inputStream != null) {
                // The body is read fully even though it is never returned. This consumes and
                // closes the response stream before the method ends.
                JsonOutputInString = convertInputStreamToString(inputStream);
            }

            else
                JsonOutputInString = null;
            EntityToSend = null;
            SendingData.clear();

        } catch (ConnectTimeoutException e) {
            Log.i("Server", "server slow");

        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.i("Server", "exception 1");

        } catch (IOException e) {
            e.printStackTrace();
            Log.i("Server", "exception 2");

        }

    }
}
