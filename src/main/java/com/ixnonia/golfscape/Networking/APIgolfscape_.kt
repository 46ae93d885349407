/*
 * Wraps the golf booking backend in one singleton that keeps no state. Each function takes the
 * arguments for one call and turns them into query parameters, plain form fields or a JSON string
 * posted under a single "data" field. It then fires one asynchronous AndroidNetworking request,
 * whose response is parsed into a model type through a type token and handed to a listener object
 * built around the caller's lambda. Nothing is returned; results arrive only through the callback,
 * whose Boolean, model and String arguments are filled in by those listeners, and most functions
 * also pass the listener the parameter map, JSON text or identifiers they sent. Every request runs
 * at IMMEDIATE priority on a freshly created single-thread executor, which the library uses to
 * deliver the response, so callbacks arrive on that executor's thread and not on the main thread.
 */
package com.ixnonia.golfscape.Networking

import android.content.Context
import android.os.Build
import android.util.Log
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.google.gson.Gson
import com.ixnonia.golfscape.CourseInfo
import com.ixnonia.golfscape.Model.AllDestinationsObject
import com.ixnonia.golfscape.Model.Currency
import com.ixnonia.golfscape.Model.Member
import com.ixnonia.golfscape.Model.NotificationObject
import com.ixnonia.golfscape.Model.OutstandingPayment
import com.ixnonia.golfscape.Model.ResponseModel.CourseDetailResponse
import com.ixnonia.golfscape.Model.ResponseModel.DestinationPreviewResponse
import com.ixnonia.golfscape.Model.ResponseModel.FeaturedDestinationsResponse
import com.ixnonia.golfscape.Model.ResponseModel.ForgotPasswordResponse
import com.ixnonia.golfscape.Model.ResponseModel.GetAccountStatementResponse
import com.ixnonia.golfscape.Model.ResponseModel.GetBookingBreakdownResponse
import com.ixnonia.golfscape.Model.ResponseModel.GetBookingHistoryResponse
import com.ixnonia.golfscape.Model.ResponseModel.GetTeeTimeMembersResponse
import com.ixnonia.golfscape.Model.ResponseModel.GetUserProfileResponse
import com.ixnonia.golfscape.Model.ResponseModel.HomePageContentResponse
import com.ixnonia.golfscape.Model.ResponseModel.InitBookingResponse
import com.ixnonia.golfscape.Model.ResponseModel.MakeBookingResponse
import com.ixnonia.golfscape.Model.ResponseModel.MemberSearchResponse
import com.ixnonia.golfscape.Model.ResponseModel.MembersLoginResponse
import com.ixnonia.golfscape.Model.ResponseModel.NewsResponse
import com.ixnonia.golfscape.Model.ResponseModel.OutstandingPaymentRespnse
import com.ixnonia.golfscape.Model.ResponseModel.RegisterTokenResponse
import com.ixnonia.golfscape.Model.ResponseModel.ReserveTeeTimeResponse
import com.ixnonia.golfscape.Model.ResponseModel.SaveCardResponse
import com.ixnonia.golfscape.Model.ResponseModel.SendItineraryResponse
import com.ixnonia.golfscape.Model.ResponseModel.SubscriptionsResponse
import com.ixnonia.golfscape.Model.ResponseModel.SupportedVersionResponse
import com.ixnonia.golfscape.Model.ResponseModel.UpcomingTeeTimeResponseObject
import com.ixnonia.golfscape.Model.ResponseModel.WeatherResponse
import com.ixnonia.golfscape.Model.SelectedRentalItems
import com.ixnonia.golfscape.UserDefaultsHandler
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.Executors
import org.json.JSONObject

/**
 * Has no fields, so calls do not affect one another on the client side: concurrent calls each
 * build their own parameter map, request and executor, and a failure in one request reaches only
 * its own listener.
 */
object APIgolfscape_ {

    //authentication API
    fun loginMember(context : Context, username :String, password : String, token : String, callback: (Boolean , MembersLoginResponse?,String) -> Unit){
        // The LinkedHashMap keeps insertion order, and JSONObject built from it writes keys in
        // that order, so the logged and posted text lists language, username, password, platform,
        // token, push_token and bundle_id in that sequence.
        var data = LinkedHashMap<String , Any>()
        data["language"] = "en"
        data["username"] = username
        data["password"] = password
        data["platform"] = "Android"
        data["token"] = token
        // The same push token string fills both token and push_token, so a change to how the token
        // is obtained changes both fields at once.
        data["push_token"] = token
        data["bundle_id"] = CourseInfo.bundleId

        // This text is what the server receives, as the single form field named data; the
        // individual values are not sent as separate fields in this call.
        var jsonObjectParameters = JSONObject(data)
        // `data - "password"` builds a new map without that key, so only this log line drops the
        // password. jsonObjectParameters above and the map handed to the listener both still
        // carry it.
        Log.wtf("data loginMember" ,JSONObject(data - "password").toString())

        // This login sends an Authorization header built from ApiURL.apiCridential and a plain
        // application/json Accept type, while the Facebook, Google and Apple logins and
        // registerUser below use the versioned vnd.auth.v5 Accept type and send no Authorization
        // header.
        AndroidNetworking.post(ApiURL.membersLogin)
            .addBodyParameter("data",jsonObjectParameters.toString())
            .addHeaders("Accept","application/json")
            .setContentType("application/json; charset=utf-8")
            .addHeaders("Authorization", ApiURL.apiCridential)
            .setExecutor(Executors.newSingleThreadExecutor()).setPriority(Priority.IMMEDIATE)
            .build().getAsParsed<MembersLoginResponse>(LoginMemberTypeToken(), LoginMemberListener(callback, context  , data))

    }

    /**
     * Unlike loginMember and LoginGoogle, this request has no data field; the server gets the five
     * values only as individual form fields, and the map built here goes to the listener.
     */
    fun LoginFacebook(context : Context, token: String,  pushtoken: String, callback: (Boolean, MembersLoginResponse?, String) -> Unit) {
        var data = LinkedHashMap<String , Any>()
        data["language"] = "en"
        data["platform"] = "Android"
        data["token"] = token
        data["push_token"] = pushtoken
        data["bundle_id"] = CourseInfo.bundleId
        // Removing token from the map yields a new map, so this JSON lacks the social token and
        // serves only the log line; the form fields and the map handed to the listener keep it.
        var jsonObjectParameters = JSONObject(data - "token")
        Log.wtf("data LoginFacebook" ,jsonObjectParameters.toString())

        AndroidNetworking.post(ApiURL.facebookLogin)
            .addBodyParameter("language",  "en")
            .addBodyParameter("platform","Android")
            .addBodyParameter("token",token)
            .addBodyParameter("push_token",pushtoken)
            .addBodyParameter("bundle_id", CourseInfo.bundleId)
            .addHeaders("Accept", "application/vnd.auth.v5+json")
            .setContentType("application/json; charset=utf-8")
            .setExecutor(Executors.newSingleThreadExecutor()).setPriority(Priority.IMMEDIATE)
            .build().getAsParsed<MembersLoginResponse>(LoginFacebookTypeToken(), LoginFacebookListener(callback, context, data))
    }

    /**
     * The values travel twice in one request: once inside the data JSON string and once as
     * individual form fields with the same keys, so any change to a key or value has to be made in
     * both places.
     */
    fun LoginGoogle(context : Context, token: String,  pushtoken: String, callback: (Boolean, MembersLoginResponse?, String) -> Unit) {
        var data = LinkedHashMap<String , Any>()
        data["language"] = "en"
        data["platform"] = "Android"
        data["token"] = token
        data["push_token"] = pushtoken
        data["bundle_id"] = CourseInfo.bundleId
        var jsonObjectParameters = JSONObject(data)
        Log.wtf("data LoginGoogle" ,JSONObject(data - "token").toString())
        AndroidNetworking.post(ApiURL.googleLogin)
            .addBodyParameter("data",  jsonObjectParameters.toString())
            .addBodyParameter("language", "en")
            .addBodyParameter("platform","Android")
            .addBodyParameter("token",token)
            .addBodyParameter("push_token",pushtoken)
            .addBodyParameter("bundle_id",  CourseInfo.bundleId)
            .addHeaders("Accept", "application/vnd.auth.v5+json")
            .setContentType("application/json; charset=utf-8")
            .setExecutor(Executors.newSingleThreadExecutor()).setPriority(Priority.IMMEDIATE)
            .build().getAsParsed<MembersLoginResponse>(LoginGoogleTypeToken(), LoginGoogleListener(callback, context, data))
    }

    /**
     * Nullable sign-in details are accepted because the provider may not supply them; each null
     * becomes an empty string, so the JSON and the form fields carry all nine keys in every
     * request.
     */
    fun LoginApple(context : Context ,id :String? , email: String? , firstname: String? , lastname: String? , token : String, callback: (Boolean, MembersLoginResponse?, String) -> Unit) {
        var data = LinkedHashMap<String , Any>()
        data["language"] = "en"
        data["id"] = (if (id != null) id else "")
        data["email"] = (if (email != null) email else "")
        // The key here is first_name while registerUser sends firstname; both calls use lastname,
        // so copying field handling between them must keep each call's exact spelling.
        data["first_name"] = (if (firstname != null) firstname else "")
        data["lastname"] = (if (lastname != null) lastname else "")
        data["platform"] = "Android"
        data["token"] = token
        data["push_token"] =token
        data["bundle_id"] = CourseInfo.bundleId
        // Unlike LoginGoogle and LoginFacebook, the logged text here is the full JSON that is also
        // posted as data.
        var jsonObjectParameters = JSONObject(data)
        Log.wtf("data loginMember" ,jsonObjectParameters.toString())

        AndroidNetworking.post(ApiURL.appleLogin)
            .addBodyParameter("data",  jsonObjectParameters.toString())
            .addBodyParameter("language", "en")
            .addBodyParameter("id",(if (id != null) id else ""))
            .addBodyParameter("email",(if (email != null) email else ""))
            .addBodyParameter("first_name",(if (firstname != null) firstname else ""))
            .addBodyParameter("lastname",(if (lastname != null) lastname else ""))
            .addBodyParameter("platform","Android")
            .addBodyParameter("token",token)
            .addBodyParameter("push_token",token)
            .addBodyParameter("bundle_id", CourseInfo.bundleId)
            .addHeaders("Accept", "application/vnd.auth.v5+json")
            .setContentType("application/json; charset=utf-8")
            .setExecutor(Executors.newSingleThreadExecutor()).setPriority(Priority.IMMEDIATE)
            .build().getAsParsed<MembersLoginResponse>(LoginAppleTypeToken(), LoginAppleListener(callback, context, data))
    }

    //registration api
    fun registerUser(context : Context ,email: String? , firstname: String? , lastname: String? , password: String? , token : String, callback: (Boolean, MembersLoginResponse?, String) -> Unit) {
        // Every nullable input is replaced by an empty string, so a missing email, name or
        // password reaches the server as an empty field rather than an absent one.
        var data = LinkedHashMap<String , Any>()

        data["language"] = "en"
        data["email"] = (if (email != null) email else "")
        data["firstname"] = (if (firstname != null) firstname else "")
        data["lastname"] = (if (lastname != null) lastname else "")
        data["password"] = (if (password != null) password else "")
        data["platform"] = "Android"
        data["token"] = token
        data["push_token"] = token
        data["bundle_id"] = CourseInfo.bundleId
        // The JSON without password is used only for the log line; the form fields below send the
        // password, and the listener receives the full map.
        var jsonObjectParameters = JSONObject(data - "password")
        Log.wtf("data registerUser" ,jsonObjectParameters.toString())

        AndroidNetworking.post(ApiURL.register)
            .addBodyParameter("language","en")
            .addBodyParameter("email",(if (email != null) email else ""))
            .addBodyParameter("firstname",(if (firstname != null) firstname else ""))
            .addBodyParameter("lastname",(if (lastname != null) lastname else ""))
            .addBodyParameter("password",(if (password != null) password else ""))
            .addBodyParameter("platform","Android")
            .addBodyParameter("token",token)
            .addBodyParameter("push_token",token)
            .addBodyParameter("bundle_id",CourseInfo.bundleId)
            .addHeaders("Accept", "application/vnd.auth.v5+json")
            .setExecutor(Executors.newSingleThreadExecutor()).setPriority(Priority.IMMEDIATE)
            .build().getAsParsed<MembersLoginResponse>(RegisterUserTypeToken(), APIgolfscapeRegisterUserListener(callback, data, context))
    }

    /**
     * A GET request, so the three values go into the query string; the currency code is sent under
     * the key currency, and the listener receives the property id and currency code back along
     * with the callback.
     */
    fun initVisitorBooking(context : Context ,property_id : String, currency_code : String, app_session_id : String, callback: (Boolean , InitBookingResponse?,String) -> Unit){
        Log.wtf("initVisitorBooking", "property_id ${property_id} currency_code ${currency_code}")
        AndroidNetworking.get(ApiURL.initBooking)
            .addQueryParameter("property_id",property_id)
            .addQueryParameter("currency",currency_code)
            .addQueryParameter("app_session_id",app_session_id)
            .addHeaders("Accept", "application/vnd.auth.v5+json")
            .setExecutor(Executors.newSingleThreadExecutor()).setPriority(Priority.IMMEDIATE)
            .build().getAsParsed<InitBookingResponse>(InitVisitorBookingTypeToken(), InitVisitorBookingListener(callback  , property_id , currency_code, context))
    }

    /**
     * Players are serialized with Gson into one JSON string before being stored, so in the map and
     * the logged JSON players is a string holding an array, not a nested array;
     * recomputeMembersBooking instead nests the list directly.
     */
    fun recomputeVisitorBooking(context : Context ,teeTimeId : String, rateCardId : Int, property_id : String , players : ArrayList <Member> , app_session_id: String? , booking_number : String , currency : String, session_id : String, callback: (Boolean , GetBookingBreakdownResponse?,String) -> Unit){

        var data = LinkedHashMap<String , Any>()
        data["language"] = "en"
        data["teetime_id"] = teeTimeId
        // rateCardId stays an Int in the map, so JSONObject writes it as a JSON number, for
        // example 12 rather than "12", while the form field below sends the decimal string "12".
        data["ratecard_id"] = rateCardId
        data["property_id"] = property_id
        data["players"] = Gson().toJson(players).toString()
        // A null app_session_id becomes an empty string in both the map and the form field, so the
        // key is present even for a guest with no app session.
        data["app_session_id"] = (if (app_session_id != null) app_session_id else "")
        data["booking_number"] = booking_number
        data["currency"] = currency
        data["session_id"] = session_id
        data["bundle_id"] = CourseInfo.bundleId

        var jsonObjectParameters = JSONObject(data)
        Log.wtf("data recomputeVisitorBooking" ,jsonObjectParameters.toString())

        // Only individual form fields are posted here; the JSON built above is used for logging
        // and handed to the listener as the map, and this call sends no Authorization header.
        AndroidNetworking.post(ApiURL.visitorRecompute)
            .addBodyParameter("language", "en")
            .addBodyParameter("teetime_id", teeTimeId)
            .addBodyParameter("ratecard_id", rateCardId.toString())
            .addBodyParameter("property_id", property_id)
            .addBodyParameter("players", Gson().toJson(players).toString())
            .addBodyParameter("app_session_id", (if (app_session_id != null) app_session_id else ""))
            .addBodyParameter("booking_number", booking_number)
            .addBodyParameter("currency", currency)
            .addBodyParameter("session_id", session_id)
            .addBodyParameter("bundle_id", CourseInfo.bundleId)
            .setContentType("application/json; charset=utf-8")
            .addHeaders("Accept", "application/vnd.auth.v5+json")
            .setExecutor(Executors.newSingleThreadExecutor()).setPriority(Priority.IMMEDIATE)
            .build().getAsParsed<GetBookingBreakdownResponse>(RecomputeVisitorBookingTypeToken(), RecomputeVisitorBookingListener(callback  ,data, context))
    }

    /**
     * Takes the same inputs and builds the same map as recomputeVisitorBooking, but the response
     * type is a reservation rather than a price breakdown.
     */
    fun verifyBookingVisitor(context : Context ,teeTimeId : String, rateCardId : Int, property_id : String , players : ArrayList <Member> , app_session_id: String? , booking_number : String , currency : String, session_id : String, callback: (Boolean , ReserveTeeTimeResponse? ,String) -> Unit){

        var data = LinkedHashMap<String , Any>()
        data["language"] = "en"
        data["teetime_id"] = teeTimeId
        data["ratecard_id"] = rateCardId
        data["property_id"] = property_id
        data["players"] = Gson().toJson(players).toString()
        data["app_session_id"] = (if (app_session_id != null) app_session_id else "")
        data["booking_number"] = booking_number
        data["currency"] = currency
        data["session_id"] = session_id
        data["bundle_id"] = CourseInfo.bundleId

        var jsonObjectParameters = JSONObject(data)
        Log.wtf("data verifyBookingVisitor" ,jsonObjectParameters.toString())

        // Besides the individual fields, the whole map is posted as a data JSON string, where
        // players is already a JSON string nested inside it; this request also adds the
        // Authorization header that the recompute call omits.
        AndroidNetworking.post(ApiURL.visitorReserveTeeTime)
            .addBodyParameter("data",  jsonObjectParameters.toString())
            .addBodyParameter("language", "en")
            .addBodyParameter("teetime_id", teeTimeId)
            .addBodyParameter("ratecard_id", rateCardId.toString())
            .addBodyParameter("property_id", property_id)
            .addBodyParameter("players", Gson().toJson(players).toString())
            .addBodyParameter("app_session_id", (if (app_session_id != null) app_session_id else ""))
            .addBodyParameter("booking_number", booking_number)
            .addBodyParameter("currency", currency)
            .addBodyParameter("session_id", session_id)
            .addBodyParameter("bundle_id", CourseInfo.bundleId)
            .setContentType("application/json; charset=utf-8")
            .addHeaders("Authorization", ApiURL.apiCridential)
            .addHeaders("Accept", "application/vnd.auth.v5+json")
            .setExecutor(Executors.newSingleThreadExecutor()).setPriority(Priority.IMMEDIATE)
            .build().getAsParsed<ReserveTeeTimeResponse>(APIgolfscapeVerifyBookingVisitorTypeToken(), APIgolfscapeVerifyBookingVisitorListener(callback, data, context))
    }

    /**
     * The session id parameter sid is sent under the key session_id, and the customer, card and
     * nonce values go out as individual form fields; the map mirrors them only for logging and for
     * the listener.
     */
    fun makeBookingVisitor(context : Context ,fname: String, lname: String, email: String, phone: String, card_name: String, nonce: String, sid: String, cardId: String, property_id: String, currency: String, callback: (Boolean , MakeBookingResponse?,String) -> Unit){
        var data = LinkedHashMap<String, Any>()
        data["language"] = "en"
        data["property_id"] = property_id
        data["currency"] = currency
        data["session_id"] = sid
        data["customer_fname"] = fname
        data["customer_lname"] = lname
        data["email"] = email
        data["phone"] = phone
        data["card_name"] = card_name
        data["card_id"] = cardId
        data["nonce"] = nonce
        data["bundle_id"] = CourseInfo.bundleId

        var jsonObjectParameters = JSONObject(data)
        Log.wtf("data recomputeVisitorBooking" ,jsonObjectParameters.toString())

        AndroidNetworking.post(ApiURL.visitorMakeBooking)
            .addBodyParameter("language","en")
            .addBodyParameter("property_id",property_id)
            .addBodyParameter("currency",currency)
            .addBodyParameter("session_id",sid)
            .addBodyParameter("customer_fname",fname)
            .addBodyParameter("customer_lname",lname)
            .addBodyParameter("email",email)
            .addBodyParameter("phone",phone)
            .addBodyParameter("card_name",card_name)
            .addBodyParameter("card_id",cardId)
            .addBodyParameter("nonce",nonce)
            .addBodyParameter("bundle_id",CourseInfo.bundleId)
            .addHeaders("Accept", "application/vnd.auth.v5+json")
            .setContentType("application/json; charset=utf-8")
            .addHeaders("Authorization", ApiURL.apiCridential)
            .setExecutor(Executors.newSingleThreadExecutor()).setPriority(Priority.IMMEDIATE)
            .build().getAsParsed<MakeBookingResponse>(MakeBookingVisitorTypeToken(), MakeBookingVisitorListener(callback, data, context))
    }

    fun getVisitorTeeTime(context : Context ,property_id: String, currency_code: String, date : Date, bookingNumber : String, callback: (Boolean, GetTeeTimeMembersResponse?,String) -> Unit){
        Log.wtf("getVisitorTeeTime", "property_id ${property_id} currency_code ${currency_code}")
        // A new formatter per call keeps the non-thread-safe SimpleDateFormat from being shared;
        // it uses the device's default time zone, so the query carries the local calendar day of
        // the given Date as four-digit year, two-digit month and two-digit day joined by hyphens.
        val dateFormatter = SimpleDateFormat("yyyy-MM-dd")

        // bookingNumber is sent under the query key booking_id, and the listener receives the
        // property id and currency code along with the callback.
        AndroidNetworking.get(ApiURL.getVisitorTeeTime)
            .addQueryParameter("property_id",property_id)
            .addQueryParameter("currency",currency_code)
            .addQueryParameter("booking_id", bookingNumber)
            .addQueryParameter("date",dateFormatter.format(date))
            .addHeaders("Accept", "application/vnd.auth.v5+json")
            .setExecutor(Executors.newSingleThreadExecutor()).setPriority(Priority.IMMEDIATE)
            .build().getAsParsed<GetTeeTimeMembersResponse>(VisitorTeeTimeTypeToken(), VisitorTeeTimeListener(callback, property_id  , currency_code, context))
    }

    //Content APIs
    fun getFeaturedDestinations(context : Context , callback: (Boolean, FeaturedDestinationsResponse?,String) -> Unit){
        // Takes no request parameters, so the endpoint alone decides the result; the log line
        // prints a fixed label, not an actual property id.
        Log.wtf("getFeaturedDestinations","property_id")
        AndroidNetworking.get(ApiURL.getFeaturedDestination)
            .addHeaders("Accept", "application/vnd.auth.v5+json")
            .setExecutor(Executors.newSingleThreadExecutor()).setPriority(Priority.IMMEDIATE)
            .build().getAsParsed<FeaturedDestinationsResponse>(FeaturedDestinationsTypeToken(), FeaturedDestinationsCallback(callback, context))
    }

    /**
     * Parses into the same AllDestinationsObject type as getAllCountries, but through its own type
     * token and listener, so the two results are delivered by separate listener classes.
     */
    fun getAllFeaturedDestinations(context : Context , callback: (Boolean, AllDestinationsObject?,String) -> Unit){
        Log.wtf("getAllFeaturedDestinations","property_id")
        AndroidNetworking.get(ApiURL.getAllDestinations)
            .addHeaders("Accept", "application/vnd.auth.v5+json")
            .setExecutor(Executors.newSingleThreadExecutor()).setPriority(Priority.IMMEDIATE)
            .build().getAsParsed<AllDestinationsObject>(GetAllFeaturedDestinationsTypeToken(), GetAllFeaturedDestinationsListener(callback, context))
    }

    /**
     * The user id is sent as golfer_id, the key the account and transaction queries in this object
     * also use.
     */
    fun getCustomerAccount(context : Context ,property_id: String, user_id : String, callback: (Boolean, GetAccountStatementResponse?,String) -> Unit){
        Log.wtf("getCustomerAccount","property_id")
        AndroidNetworking.get(ApiURL.accountDetail)
            .addQueryParameter("property_id",property_id)
            .addQueryParameter("golfer_id",user_id)
            .addHeaders("Accept", "application/vnd.auth.v5+json")
            .setExecutor(Executors.newSingleThreadExecutor()).setPriority(Priority.IMMEDIATE)
            .build().getAsParsed<GetAccountStatementResponse>(CustomerAccountTypeToken(), CustomerAccountCallback(callback, context))
    }

    /**
     * Paging is fixed to page 1 with a limit of 50, so at most the first fifty entries for the
     * month are requested; month and year are passed through as the caller's strings, and
     * is_account is sent as "1".
     */
    fun getTransactions(context: Context , property_id: String, user_id: String, month : String, year : String, callback: (Boolean, GetAccountStatementResponse?,String) -> Unit){
        Log.wtf("getTransactions","property_id")
        Log.wtf("month",month)
        Log.wtf("year",year)
        Log.wtf("user_id",user_id)
        AndroidNetworking.get(ApiURL.getTransactions)
            .addQueryParameter("property_id",property_id)
            .addQueryParameter("month",month)
            .addQueryParameter("year",year)
            .addQueryParameter("golfer_id",user_id)
            .addQueryParameter("is_account",1.toString())
            .addQueryParameter("page",1.toString())
            .addQueryParameter("limit",50.toString())
            .addHeaders("Accept", "application/vnd.auth.v5+json")
            .setExecutor(Executors.newSingleThreadExecutor()).setPriority(Priority.IMMEDIATE)
            .build().getAsParsed<GetAccountStatementResponse>(TransactionsTypeToken(), TransactionsListener(callback, context))
    }

    /**
     * Same endpoint and is_account flag as getTransactions, but the request omits month, year,
     * page and limit, so only property and golfer narrow the query.
     */
    fun getTransactionsMonthes(context: Context , property_id: String, user_id: String, callback: (Boolean, GetAccountStatementResponse?,String) -> Unit){
        Log.wtf("getTransactions","property_id")
        AndroidNetworking.get(ApiURL.getTransactions)
            .addQueryParameter("property_id",property_id)
            .addQueryParameter("golfer_id",user_id)
            .addQueryParameter("is_account",1.toString())
            .addHeaders("Accept", "application/vnd.auth.v5+json")
            .setExecutor(Executors.newSingleThreadExecutor()).setPriority(Priority.IMMEDIATE)
            .build().getAsParsed<GetAccountStatementResponse>(TransactionsMonthesTypeToken(), TransactionsMonthesListener(callback, context))
    }

    /**
     * The log lines, including the Gson dump of the stored logged-in member, do not feed into the
     * request; only property_id and golfer_id are sent.
     */
    fun getOutStanding(context: Context, property_id: String, golfer_id: String, callback: (Boolean,  OutstandingPaymentRespnse?,String) -> Unit){
        Log.wtf("getTransactions","property_id")
        Log.wtf("getTransactions",property_id)
        Log.wtf("getTransactions",golfer_id)
        Log.wtf("getTransactions",Gson().toJson(UserDefaultsHandler.getLoggedInMemberData(context)).toString())
        AndroidNetworking.get(ApiURL.getOutstanding)
            .addQueryParameter("property_id",property_id)
            .addQueryParameter("golfer_id",golfer_id)
            .addHeaders("Accept", "application/vnd.auth.v5+json")
            .setExecutor(Executors.newSingleThreadExecutor()).setPriority(Priority.IMMEDIATE)
            .build().getAsParsed<OutstandingPaymentRespnse>(OutStandingTypeToken(), OutStandingCallback(callback, context))
    }

    /**
     * Built the same way as getOutStanding, differing only in endpoint, response type, type token
     * and listener.
     */
    fun getSubscriptions(context: Context, property_id: String, golfer_id: String, callback: (Boolean,  SubscriptionsResponse?,String) -> Unit){
        Log.wtf("getSubscriptions","property_id")
        Log.wtf("getSubscriptions",property_id)
        Log.wtf("getSubscriptions",golfer_id)
        Log.wtf("getSubscriptions",Gson().toJson(UserDefaultsHandler.getLoggedInMemberData(context)).toString())
        AndroidNetworking.get(ApiURL.getSubscriptions)
            .addQueryParameter("property_id",property_id)
            .addQueryParameter("golfer_id",golfer_id)
            .addHeaders("Accept", "application/vnd.auth.v5+json")
            .setExecutor(Executors.newSingleThreadExecutor()).setPriority(Priority.IMMEDIATE)
            .build().getAsParsed<SubscriptionsResponse>(SubscriptionsTypeToken(), SubscriptionsListener(callback, context))
    }

    /**
     * The request and the JSON given to the listener encode payments differently: the request
     * sends the list as its own JSON string field beside plain property, golfer and card fields,
     * while the map nests it directly.
     */
    fun makePayment(context: Context, property_id: String, golfer_id: String, card_id : String, payments : ArrayList<OutstandingPayment>, callback: (Boolean,  OutstandingPaymentRespnse?,String) -> Unit){
        var data = LinkedHashMap<String, Any>()
        data["property_id"] = property_id
        data["golfer_id"] = golfer_id
        data["card_id"] = card_id
        data["payments"] = payments
        // Gson serializes the OutstandingPayment objects' fields, so in this text payments appears
        // as a nested JSON array; the string is logged and passed to the listener but not posted.
        var jsonObjectParameters = Gson().toJson(data).toString()
        Log.wtf("param makePayment",jsonObjectParameters)

        AndroidNetworking.post(ApiURL.makePayment)
            .addBodyParameter("property_id",property_id)
            .addBodyParameter("golfer_id",golfer_id)
            .addBodyParameter("card_id",card_id)
            .addBodyParameter("payments",Gson().toJson(payments).toString())
            .addHeaders("Accept","application/json")
            .setContentType("application/json; charset=utf-8")
            .addHeaders("Authorization", ApiURL.apiCridential)
            .setExecutor(Executors.newSingleThreadExecutor()).setPriority(Priority.IMMEDIATE)
            .build().getAsParsed<OutstandingPaymentRespnse>(MakePaymentTypeToken(), MakePaymentListener(callback, jsonObjectParameters,  context))
    }

    /**
     * Takes no request parameters; the parsed result is an AllDestinationsObject, the same type as
     * getAllFeaturedDestinations.
     */
    fun getAllCountries(context: Context , callback: (Boolean, AllDestinationsObject?,String) -> Unit){
        Log.wtf("getAllCountries","property_id")
        AndroidNetworking.get(ApiURL.getAllcountries)
            .addHeaders("Accept", "application/vnd.auth.v5+json")
            .setExecutor(Executors.newSingleThreadExecutor()).setPriority(Priority.IMMEDIATE)
            .build().getAsParsed<AllDestinationsObject>(GetAllCountriesTypeToken(), GetAllCountriesListener(callback, context))
    }

    /**
     * A GET request: property id and currency go into the query string, and the listener receives
     * only the callback and context.
     */
    fun getCourseDetail(context: Context ,propertyId: String, currency : String, callback: (Boolean, CourseDetailResponse?,String) -> Unit){
        Log.wtf("getCourseDetail","property_id ${propertyId}")
        AndroidNetworking.get(ApiURL.getcourseDetail)
            .addHeaders("Accept", "application/vnd.auth.v5+json")
            .addQueryParameter("property_id",propertyId)
            .addQueryParameter("currency",currency)
            .setExecutor(Executors.newSingleThreadExecutor()).setPriority(Priority.IMMEDIATE)
            .build().getAsParsed<CourseDetailResponse>(GetCourseDetailTypeToken(), GetCourseDetailListener(callback, context  ))
    }

    /**
     * Same shape as getCourseDetail, keyed by destination_id instead of property_id.
     */
    fun getDestinationDetail(context: Context, destinationID: String, currency : String, callback: (Boolean, DestinationPreviewResponse?,String) -> Unit){
        Log.wtf("getDestinationDetail","destination_id ${destinationID}")
        AndroidNetworking.get(ApiURL.getDestination)
            .addHeaders("Accept", "application/vnd.auth.v5+json")
            .addQueryParameter("destination_id",destinationID)
            .addQueryParameter("currency",currency)
            .setExecutor(Executors.newSingleThreadExecutor()).setPriority(Priority.IMMEDIATE)
            .build().getAsParsed<DestinationPreviewResponse>(DestinationDetailTypeToken(), DestinationDetailCallback(callback, context  ))
    }

    /**
     * The callback's message argument is a nullable String here, unlike the other calls, and the
     * response parses into a bare list of tee-time objects rather than a wrapper response type.
     */
    fun getUpcomingTeeTime(context: Context, property_id: String, currency : String, current_date : Date, callback: (Boolean, ArrayList <UpcomingTeeTimeResponseObject>?,String?) -> Unit){
        Log.wtf("getUpcomingTeeTime","property_id ${property_id}")
        // The same formatter is applied twice to the same Date, once for the log and once for the
        // query, so both strings name the same device-local day.
        val df = java.text.SimpleDateFormat("yyyy-MM-dd")
        val date_param = df.format(current_date)
        Log.wtf("getUpcomingTeeTime","date ${date_param}")
        AndroidNetworking.get(ApiURL.upcommingTeeTime)
            .addHeaders("Accept", "application/vnd.auth.v5+json")
            .addQueryParameter("property_id",property_id)
            .addQueryParameter("current_date",df.format(current_date))
            .addQueryParameter("currency",currency)
            .setExecutor(Executors.newSingleThreadExecutor()).setPriority(Priority.IMMEDIATE)
            .build().getAsParsed<ArrayList <UpcomingTeeTimeResponseObject>>(UpcomingTeeTimeTypeToken(), UpcomingTeeTimeListener(callback, context  ))
    }

    /**
     * Takes no request parameters; the response parses directly into a list of Currency objects.
     */
    fun getcurrencies(context: Context, callback: (Boolean, ArrayList <Currency>?,String) -> Unit){
        Log.wtf("getcurrencies","getcurrencies ")
        AndroidNetworking.get(ApiURL.currencies)
            .addHeaders("Accept", "application/vnd.auth.v5+json")
            .setExecutor(Executors.newSingleThreadExecutor()).setPriority(Priority.IMMEDIATE)
            .build().getAsParsed<ArrayList <Currency>>(CurrenciesTypeToken(), CurrenciesListener(callback, context  ))
    }

    /**
     * page, limit, sortBy and filterBy are forwarded as the caller's strings without validation,
     * so numeric paging values must already be formatted by the caller.
     */
    fun getReviews(context: Context ,property_id: String, page: String, limit: String, sortBy: String, filterBy : String, callback: (Boolean, DestinationPreviewResponse?,String) -> Unit){
        Log.wtf("getReviews","property_id ${property_id}")
        AndroidNetworking.get(ApiURL.getReview)
            .addHeaders("Accept", "application/vnd.auth.v5+json")
            .addQueryParameter("property_id",property_id)
            .addQueryParameter("page",page)
            .addQueryParameter("limit",limit)
            .addQueryParameter("sortBy",sortBy)
            .addQueryParameter("filterBy",filterBy)
            .setExecutor(Executors.newSingleThreadExecutor()).setPriority(Priority.IMMEDIATE)
            .build().getAsParsed<DestinationPreviewResponse>(ReviewsTypeToken(), ReviewsListener(callback, context))
    }

    /**
     * Posts to the same membersLogin endpoint as loginMember, but the data JSON carries
     * app_session_id instead of username and password; the listener receives the JSONObject rather
     * than the map.
     */
    fun validateSession(context: Context, app_session_id : String, token : String, callback: (Boolean, MembersLoginResponse?,String) -> Unit){
        var dbs = ArrayList<String>()
        // Every stored member property must have a non-null properyId, because a null one makes
        // the !! operator throw NullPointerException before any request is built.
        for (i in CourseInfo.getMemberProperties(context)) {
            dbs.add(i.properyId!!)
        }

        var data = LinkedHashMap<String, Any>()
        data["language"] = "en"
        data["app_session_id"] = app_session_id
        data["platform"] = "Android"
        data["bundle_id"] = CourseInfo.bundleId
        data["push_token"] = token
        // Putting an existing key again replaces its value in place, so the LinkedHashMap still
        // holds one bundle_id entry in its first position and the JSON contains it once.
        data["bundle_id"] = CourseInfo.bundleId

        val jsonObjectParameters = JSONObject(data)
        Log.wtf("data validateSession" , jsonObjectParameters.toString())
        AndroidNetworking.post(ApiURL.membersLogin)
            .addBodyParameter("data", jsonObjectParameters.toString())
            .addHeaders("Accept","application/json")
            .setContentType("application/json; charset=utf-8")
            .addHeaders("Authorization", ApiURL.apiCridential)
            .setExecutor(Executors.newSingleThreadExecutor()).setPriority(Priority.IMMEDIATE)
            .build().getAsParsed<MembersLoginResponse>(APIgolfscapeValidateSessionTypeToken(), APIgolfscapeValidateSessionListener(callback, jsonObjectParameters, context))
    }

    /**
     * The caller's language is used here rather than the fixed "en" sent by most login and visitor
     * calls.
     */
    fun getMemberTeeTime(context: Context , app_session_id : String ,property_id : String, currency_code: String, date : Date, language : String, callback: (Boolean , GetTeeTimeMembersResponse?,String) -> Unit){
        var dbs = ArrayList<String>()
        // As in validateSession, a member property with a null properyId makes the !! operator
        // throw before the request is sent.
        for (i in CourseInfo.getMemberProperties(context)) {
            dbs.add(i.properyId!!)
        }

        val dateFormatter = SimpleDateFormat("yyyy-MM-dd")

        var data = LinkedHashMap<String , Any>()
        data["language"] = language
        data["property_id"] = property_id
        data["app_session_id"] = app_session_id
        // The date goes into the data JSON as the device-local day string from the formatter
        // above, not as a timestamp.
        data["date"] = dateFormatter.format(date)
        data["currency"] = currency_code
        data["token"] = "YOUR_API_TOKEN"
        data["bundle_id"] = CourseInfo.bundleId
        var jsonObjectParameters = JSONObject(data)
        Log.wtf("param getMemberTeeTime","${jsonObjectParameters}")

        // Captured just before the request is built and handed to the listener, so it marks when
        // the request was issued, not when the response arrived.
        val request_time = Date()

        AndroidNetworking.post(ApiURL.membersGetTeetime)
            .addBodyParameter("data",  jsonObjectParameters.toString())
            .addHeaders("Accept","application/json")
            .setContentType("application/json; charset=utf-8")
            .addHeaders("Authorization", ApiURL.apiCridential)
            .setExecutor(Executors.newSingleThreadExecutor()).setPriority(Priority.IMMEDIATE)
            .build().getAsParsed<GetTeeTimeMembersResponse>(MemberTeeTimeTypeToken(), MemberTeeTimeCallback(callback, request_time, jsonObjectParameters, context))
    }

    fun getHomeScreenContent(context: Context , app_session_id : String ,property_id : String, callback: (Boolean, HomePageContentResponse?,String) -> Unit){
        var data = LinkedHashMap<String, Any>()
        data["language"] = "en"
        data["app_session_id"] = app_session_id
        data["property_id"] = property_id
        var jsonObjectParameters = JSONObject(data)
        Log.wtf("data getHomeScreenContent" ,jsonObjectParameters.toString())
        // Only language, app_session_id and property_id travel inside the data JSON; the platform
        // and version values go as separate form fields beside it.
        AndroidNetworking.post(ApiURL.getHomePageContent)
            .addBodyParameter("data", jsonObjectParameters.toString())
            .addBodyParameter("platform_version", Build.VERSION.SDK_INT.toString())
            .addBodyParameter("platform", "Android")
            .addBodyParameter("app_version", "2.0.7")
            .addHeaders("Accept","application/json")
            .setContentType("application/json; charset=utf-8")
            .addHeaders("Authorization", ApiURL.apiCridential)
            .setExecutor(Executors.newSingleThreadExecutor()).setPriority(Priority.IMMEDIATE)
            .build().getAsParsed<HomePageContentResponse>(HomeScreenContentTypeToken(), HomeScreenContentCallback(callback, jsonObjectParameters, context))
    }

    fun searchMembers(context: Context, app_session_id : String ,property_id : String, search_string : String, language : String, callback: (Boolean, MemberSearchResponse?,String) -> Unit){

        var data = LinkedHashMap<String, Any>()
        data["language"] = language
        data["property_id"] = property_id
        data["search_string"] = search_string
        data["app_session_id"] = app_session_id
        data["token"] = "YOUR_API_TOKEN"
        // Gson returns a String here, so the listener receives JSON text rather than a JSONObject;
        // this call writes no log line.
        var jsonObjectParameters = Gson().toJson(data)
        AndroidNetworking.post(ApiURL.membersAutocomplete)
            .addBodyParameter("data", jsonObjectParameters.toString())
            .addHeaders("Accept","application/json")
            .setContentType("application/json; charset=utf-8")
            .addHeaders("Authorization", ApiURL.apiCridential)
            .setExecutor(Executors.newSingleThreadExecutor()).setPriority(Priority.IMMEDIATE)
            .build().getAsParsed<MemberSearchResponse>(APIgolfscapeSearchMembersTypeToken(), APIgolfscapeSearchMembersListener(callback, jsonObjectParameters, context))
    }

    /**
     * Players and rentals are put into the map as lists, so Gson writes them as nested arrays of
     * the model objects' fields; invite becomes the boolean split_booking, so true is sent as
     * "split_booking":true.
     */
    fun recomputeMembersBooking(context: Context , app_session_id : String ,property_id : String ,tee_time_id :String, ratecard_id : String, players : List<Member>, currency_code: String, rentals : List<SelectedRentalItems>, language : String , booking_number : String, invite : Boolean, callback: (Boolean , GetBookingBreakdownResponse? ,String ) -> Unit){
        var data = LinkedHashMap<String, Any>()
        data.apply {
            put("language" , language)
            put("property_id" , property_id)
            put("teetime_id" , tee_time_id)
            put("ratecard_id" , ratecard_id)
            put("app_session_id", app_session_id)
            put("players" , players)
            put("rentals" , rentals)
            put("currency" , currency_code)
            put("token" , "YOUR_API_TOKEN")
            put("booking_number", booking_number)
            put("bundle_id" , CourseInfo.bundleId)
            put("split_booking",invite)
        }

        // The complete map, nested lists included, is posted as the single data field, and the
        // same text goes to the listener.
        var jsonObjectParameters = Gson().toJson(data)
        Log.wtf("data" , jsonObjectParameters.toString())
        AndroidNetworking.post(ApiURL.getBookingBreakdown)
            .addBodyParameter("data", jsonObjectParameters.toString())
            .addHeaders("Accept","application/json")
            .setContentType("application/json; charset=utf-8")
            .addHeaders("Authorization", ApiURL.apiCridential)
            .setExecutor(Executors.newSingleThreadExecutor()).setPriority(Priority.IMMEDIATE)
            .build().getAsParsed<GetBookingBreakdownResponse>(RecomputeMembersBookingTypeToken(), RecomputeMembersBookingListener(callback, jsonObjectParameters, context))
    }

    /**
     * invite defaults to false, so callers that omit it send split_booking as false; unlike
     * recomputeMembersBooking, no bundle_id is put in this request.
     */
    fun reserveMembersBooking(context: Context , app_session_id : String ,property_id : String ,tee_time_id :String, ratecard_id : String, players : List<Member>, currency_code: String, rentals : List<SelectedRentalItems>, language : String , booking_number : String? , invite : Boolean = false, callback: (Boolean, ReserveTeeTimeResponse?,String) -> Unit){
        var data = LinkedHashMap<String, Any>()
        data.apply {
            put("language" , language)
            put("property_id" , property_id)
            put("teetime_id" , tee_time_id)
            put("ratecard_id" , ratecard_id)
            put("app_session_id", app_session_id)
            put("players" , players)
            put("rentals" , rentals)
            put("currency" , currency_code)
            put("token" , "YOUR_API_TOKEN")
            put("split_booking",invite)
            // The map's value type is non-null Any, so a null booking number cannot be stored; the
            // check leaves the key out entirely instead of sending it as null or empty.
            if (booking_number != null) {

                put("booking_number", booking_number!!)
            }
        }
        var jsonObjectParameters = Gson().toJson(data)
        Log.wtf("param reserveMembersBooking" , jsonObjectParameters.toString())
        AndroidNetworking.post(ApiURL.membersReserveTeetime)
            .addBodyParameter("data", jsonObjectParameters.toString())
            .addHeaders("Accept","application/json")
            .setContentType("application/json; charset=utf-8")
            .addHeaders("Authorization", ApiURL.apiCridential)
            .setExecutor(Executors.newSingleThreadExecutor()).setPriority(Priority.IMMEDIATE)
            .build().getAsParsed<ReserveTeeTimeResponse>(APIgolfscapeReserveMembersBookingTypeToken(), APIgolfscapeReserveMembersBookingListener(callback, jsonObjectParameters, context))
    }

    /**
     * A GET request where sid is sent under the key session_id; the listener receives both the
     * booking number and sid along with the callback.
     */
    fun previewBookingModification(context: Context , sid: String , bookingNumber : String , callback: (Boolean, ReserveTeeTimeResponse?,String) -> Unit){
        Log.wtf("previewBookingModification","booking_number ${bookingNumber}"+" session_id $sid")
        AndroidNetworking.get(ApiURL.modifypreview)
            .addQueryParameter("booking_number",bookingNumber)
            .addQueryParameter("session_id",sid)
            .addHeaders("Accept","application/json")
            .addHeaders("Authorization", ApiURL.apiCridential)
            .setExecutor(Executors.newSingleThreadExecutor()).setPriority(Priority.IMMEDIATE)
            .build().getAsParsed<ReserveTeeTimeResponse>(PreviewBookingModificationTypeToken(), PreviewBookingModificationListener(callback  ,bookingNumber, sid, context))
    }

    /**
     * The card is identified to the server only by the nonce, with email and property id alongside
     * it; the response type is shared with getCards and deleteCard.
     */
    fun saveCard(context: Context , app_session_id : String ,email : String , property_id : String, nonce: String, language : String, callback: (Boolean, SaveCardResponse?,String) -> Unit){
        var data = LinkedHashMap<String, Any>()
        data["language"]= language
        data["property_id"] = property_id
        data["email"] = email
        data["nonce"] = nonce
        data["app_session_id"] = app_session_id
        var jsonObjectParameters = Gson().toJson(data)
        Log.wtf("saveCard" , jsonObjectParameters.toString())
        AndroidNetworking.post(ApiURL.saveCreditCard)
            .addBodyParameter("data", jsonObjectParameters.toString())
            .addHeaders("Accept","application/json")
            .setContentType("application/json; charset=utf-8")
            .addHeaders("Authorization", ApiURL.apiCridential)
            .setExecutor(Executors.newSingleThreadExecutor()).setPriority(Priority.IMMEDIATE)
            .build().getAsParsed<SaveCardResponse>(APIgolfscapeSaveCardTypeToken(), APIgolfscapeSaveCardListener(callback, jsonObjectParameters, context))
    }

    /**
     * Parses into SaveCardResponse, the same type returned by saveCard and deleteCard, through its
     * own type token and listener.
     */
    fun getCards(context: Context , app_session_id : String , property_id : String, language : String, callback: (Boolean, SaveCardResponse?,String) -> Unit){
        var data = LinkedHashMap<String, Any>()
        data["language"] = language
        data["property_id"] = property_id
        data["app_session_id"] = app_session_id
        var jsonObjectParameters = Gson().toJson(data)
        Log.wtf("getCreditCards" , jsonObjectParameters.toString())
        AndroidNetworking.post(ApiURL.getCreditCards)
            .addBodyParameter("data", jsonObjectParameters.toString())
            .addHeaders("Accept","application/json")
            .setContentType("application/json; charset=utf-8")
            .addHeaders("Authorization", ApiURL.apiCridential)
            .setExecutor(Executors.newSingleThreadExecutor()).setPriority(Priority.IMMEDIATE)
            .build().getAsParsed<SaveCardResponse>(GetCardsTypeToken(), GetCardsListener(callback, jsonObjectParameters, context))
    }

    /**
     * Same shape as getCards: language, property and app session are posted as the data JSON, with
     * a different endpoint and response type.
     */
    fun getNews(context: Context, app_session_id: String, property_id: String, language: String, callback: (Boolean, NewsResponse?,String) -> Unit){
        var data = LinkedHashMap<String, Any>()
        data["language"] = language
        data["property_id"] = property_id
        data["app_session_id"] = app_session_id
        var jsonObjectParameters = Gson().toJson(data)
        Log.wtf("getNews" , jsonObjectParameters.toString())
        AndroidNetworking.post(ApiURL.getNews)
            .addBodyParameter("data", jsonObjectParameters.toString())
            .addHeaders("Accept","application/json")
            .setContentType("application/json; charset=utf-8")
            .addHeaders("Authorization", ApiURL.apiCridential)
            .setExecutor(Executors.newSingleThreadExecutor()).setPriority(Priority.IMMEDIATE)
            .build().getAsParsed<NewsResponse>(NewsTypeToken(), NewsCallback(callback, jsonObjectParameters, context))
    }

    /**
     * Only news_id is sent, with no session or language, and the response parses into a
     * NotificationObject.
     */
    fun getNewsDetail(context: Context, newsID: String, callback: (Boolean, NotificationObject?,String) -> Unit){
        var data = LinkedHashMap<String, Any>()
        data["news_id"] = newsID
        var jsonObjectParameters = Gson().toJson(data)
        Log.wtf("getNews" , jsonObjectParameters.toString())
        AndroidNetworking.post(ApiURL.getNewsDetail)
            .addBodyParameter("data", jsonObjectParameters.toString())
            .addHeaders("Accept","application/json")
            .setContentType("application/json; charset=utf-8")
            .addHeaders("Authorization", ApiURL.apiCridential)
            .setExecutor(Executors.newSingleThreadExecutor()).setPriority(Priority.IMMEDIATE)
            .build().getAsParsed<NotificationObject>(NewsDetailTypeToken(), NewsDetailCallback(callback, jsonObjectParameters, context))
    }

    /**
     * The card is removed by card_id within the caller's app session; the map holds only language,
     * card_id and app_session_id.
     */
    fun deleteCard(context: Context, app_session_id : String, card_id : String, language : String, callback: (Boolean,SaveCardResponse?,String) -> Unit){
        var data = LinkedHashMap<String, Any>()
        data["language"] = language
        data["card_id"] = card_id
        data["app_session_id"] = app_session_id
        var jsonObjectParameters = Gson().toJson(data)
        Log.wtf("deleteCard" , jsonObjectParameters.toString())
        AndroidNetworking.post(ApiURL.deleteCreditCard)
            .addBodyParameter("data", jsonObjectParameters.toString())
            .addHeaders("Accept","application/json")
            .setContentType("application/json; charset=utf-8")
            .addHeaders("Authorization", ApiURL.apiCridential)
            .setExecutor(Executors.newSingleThreadExecutor()).setPriority(Priority.IMMEDIATE)
            .build().getAsParsed<SaveCardResponse>(DeleteCardTypeToken(), DeleteCardListener(callback, jsonObjectParameters, context))
    }

    /**
     * Built with JSONObject rather than Gson, so the listener receives a JSONObject; query_type
     * and history_type are passed through as the caller's strings.
     */
    fun getMemberBookingHistory(context: Context , query_type : String,app_session_id : String,history_type:String, language : String, callback: (Boolean, GetBookingHistoryResponse?,String) -> Unit){
        var data = LinkedHashMap<String, Any>()
        data["language"] = language
        data["history_type"] = history_type
        data["app_session_id"] = app_session_id
        data["token"] = "YOUR_API_TOKEN"
        data["query_type"] = query_type
        data["bundle_id"] = CourseInfo.bundleId
        var jsonObjectParameters = JSONObject(data)
        Log.wtf("param"  , jsonObjectParameters.toString())
        AndroidNetworking.post(ApiURL.getBookingHistory)
            .addBodyParameter("data", jsonObjectParameters.toString())
            .addHeaders("Accept","application/json")
            .setContentType("application/json; charset=utf-8")
            .addHeaders("Authorization", ApiURL.apiCridential)
            .setExecutor(Executors.newSingleThreadExecutor()).setPriority(Priority.IMMEDIATE)
            .build().getAsParsed<GetBookingHistoryResponse>(MemberBookingHistoryTypeToken(), MemberBookingHistoryCallback(callback, jsonObjectParameters, context))
    }

    /**
     * A null property id becomes an empty string because the map's value type cannot hold null, so
     * the key is present in every request.
     */
    fun getUserProfile(context: Context , app_session_id : String,property_id : String?, language : String, callback: (Boolean, GetUserProfileResponse?, String) -> Unit){
        var data = LinkedHashMap<String, Any>()
        data["language"] = language
        data["property_id"] = ( if (property_id == null) "" else property_id)
        data["app_session_id"] = app_session_id
        var jsonObjectParameters = JSONObject(data)
        Log.wtf("getUserProfile param" , jsonObjectParameters.toString())
        AndroidNetworking.post(ApiURL.getUserProfile)
            .addBodyParameter("data", jsonObjectParameters.toString())
            .addHeaders("Accept","application/json")
            .setContentType("application/json; charset=utf-8")
            .addHeaders("Authorization", ApiURL.apiCridential)
            .setExecutor(Executors.newSingleThreadExecutor()).setPriority(Priority.IMMEDIATE)
            .build().getAsParsed<GetUserProfileResponse>(UserProfileTypeToken(), UserProfileListener(callback, jsonObjectParameters, context))
    }

    /**
     * last_update is passed through as the caller's string, so its format is whatever the caller
     * supplies.
     */
    fun getProperty(context: Context , app_session_id : String, property_id : String , language : String, lastUpdated : String, callback: (Boolean, CourseDetailResponse?,String) -> Unit) {
        var data = LinkedHashMap<String, Any>()
        data["language"] = language
        data["property_id"] = property_id
        data["app_session_id"] = app_session_id
        data["last_update"] = lastUpdated
        var jsonObjectParameters = JSONObject(data)
        Log.wtf("getProperty param", jsonObjectParameters.toString())
        AndroidNetworking.post(ApiURL.getOneCourse)
            .addBodyParameter("data",jsonObjectParameters.toString())
            .addHeaders("Accept","application/json")
            .setContentType("application/json; charset=utf-8")
            .addHeaders("Authorization", ApiURL.apiCridential)
            .setExecutor(Executors.newSingleThreadExecutor()).setPriority(Priority.IMMEDIATE)
            .build().getAsParsed<CourseDetailResponse>(PropertyTypeToken(), PropertyCallback(callback, jsonObjectParameters, context))
    }

    /**
     * Only the email is posted, inside the data JSON; the listener receives that JSONObject.
     */
    fun resterPassword(context: Context , email : String, callback: (Boolean, ForgotPasswordResponse?, String) -> Unit){
        var data = LinkedHashMap<String, Any>()
        data["email"] = email
        var jsonObjectParameters = JSONObject(data)
        Log.wtf("param" ,jsonObjectParameters.toString())
        AndroidNetworking.post(ApiURL.forgotPassword)
            .addBodyParameter("data", jsonObjectParameters.toString())
            .addHeaders("Accept","application/json")
            .setContentType("application/json; charset=utf-8")
            .addHeaders("Authorization", ApiURL.apiCridential)
            .setExecutor(Executors.newSingleThreadExecutor()).setPriority(Priority.IMMEDIATE)
            .build().getAsParsed<ForgotPasswordResponse>(APIgolfscapeResterPasswordTypeToken(), APIgolfscapeResterPasswordListener(callback, jsonObjectParameters, context))
    }

    /**
     * phone, ccname and countryData are always sent as empty strings, and email appears twice:
     * inside the customer JSON and as the separate authenticated_email field.
     */
    fun makeMembersBooking(context: Context ,app_session_id : String, fname: String, lname: String, email: String, nonce: String, cardId: String, sid: String, language: String, callback: (Boolean, MakeBookingResponse?,String) -> Unit){
        var data = LinkedHashMap<String, Any> ()
        data["fname"] = fname
        data["lname"] = lname
        data["email"] = email
        data["nonce"] = nonce
        data["card_id"] = cardId
        data["phone"] = ""
        data["ccname"] = ""
        data["countryData"] = ""

        // all values are strings so the request is sent as plain form fields
        var postData = LinkedHashMap<String , String>()
        // The customer map is encoded into one string field, so a first name "A" and last name "B"
        // produce customer text beginning {"fname":"A","lname":"B", nested inside an otherwise
        // flat form.
        postData["customer"] = Gson().toJson(data).toString()
        postData["language"] = language
        postData["sid"] = sid
        postData["app_session_id"] = app_session_id
        postData["authenticated_email"] = email
        // This JSON of the form fields is only logged and handed to the listener; the request
        // itself sends postData as separate form fields.
        var jsonObjectParameters = Gson().toJson(postData).toString()
        Log.wtf("param makeMembersBooking", jsonObjectParameters)

        AndroidNetworking.post(ApiURL.createBooking)
            .addBodyParameter(postData)
            .addHeaders("Accept","application/json")
            .addHeaders("Authorization", ApiURL.apiCridential)
            .setExecutor(Executors.newSingleThreadExecutor()).setPriority(Priority.IMMEDIATE)
            .build().getAsParsed<MakeBookingResponse>(MakeMembersBookingTypeToken(), MakeMembersBookingListener(callback ,jsonObjectParameters, context))
    }

    /**
     * The map and its JSON are only logged and handed to the listener; the request itself carries
     * the same three values as query parameters.
     */
    fun getBookingDetail(context: Context ,booking_number: String, language : String ,email : String, callback: (Boolean, MakeBookingResponse?,String) -> Unit){
        var postData = LinkedHashMap<String , Any>()
        postData["booking_number"] = booking_number
        postData["language"] = language
        postData["authenticated_email"] = email
        var jsonObjectParameters = Gson().toJson(postData).toString()
        Log.wtf("param getBookingDetail", jsonObjectParameters)
        AndroidNetworking.get(ApiURL.bookingDetailGet)
            .addQueryParameter("language",language)
            .addQueryParameter("booking_number",booking_number)
            .addQueryParameter("authenticated_email",email)
            .addHeaders("Accept","application/json")
            .addHeaders("Authorization", ApiURL.apiCridential)
            .setExecutor(Executors.newSingleThreadExecutor()).setPriority(Priority.IMMEDIATE)
            .build().getAsParsed<MakeBookingResponse>(GetBookingDetailTypeToken(), GetBookingDetailListener(callback, jsonObjectParameters, context))
    }

    /**
     * Unlike getHomeScreenContent, which fills in the platform and app versions itself, this call
     * takes both versions from the caller and puts them inside the data JSON.
     */
    fun getSupportedAppVersion(context: Context , platform_version : String, app_version : String,callback: (Boolean, SupportedVersionResponse?,String) -> Unit) {
        var postData = LinkedHashMap<String, Any>()
        postData["platform_version"] = platform_version
        postData["platform"] = "Android"
        postData["app_version"] = app_version
        postData["bundle_id"] = CourseInfo.bundleId
        var jsonObjectParameters = Gson().toJson(postData).toString()
        Log.wtf("param", jsonObjectParameters)
        AndroidNetworking.post(ApiURL.getsupportedVersion)
            .addBodyParameter("data", jsonObjectParameters.toString())
            .addBodyParameter("token", "YOUR_API_TOKEN")
            .addHeaders("Accept","application/json")
            .setContentType("application/json; charset=utf-8")
            .addHeaders("Authorization", ApiURL.apiCridential)
            .setExecutor(Executors.newSingleThreadExecutor()).setPriority(Priority.IMMEDIATE)
            .build().getAsParsed<SupportedVersionResponse>(SupportedAppVersionTypeToken(), SupportedAppVersionListener(callback, jsonObjectParameters, context))
    }

    /**
     * The booking number and language go inside the data JSON; the listener receives that JSON
     * text along with the callback.
     */
    fun resendCondirmation(context: Context ,booking_number : String, language : String, callback: (Boolean,  SendItineraryResponse?,String) -> Unit){

        var data = LinkedHashMap<String, Any>()
        data["language"] = language
        data["booking_number"] = booking_number
        data["token"] = "YOUR_API_TOKEN"
        var jsonObjectParameters = Gson().toJson(data).toString()
        AndroidNetworking.post(ApiURL.resendConfirmation)
            .addBodyParameter("data",jsonObjectParameters.toString())
            .addHeaders("Accept","application/json")
            .setContentType("application/json; charset=utf-8")
            .addHeaders("Authorization", ApiURL.apiCridential)
            .setExecutor(Executors.newSingleThreadExecutor()).setPriority(Priority.IMMEDIATE)
            .build().getAsParsed<SendItineraryResponse>(APIgolfscapeResendCondirmationTypeToken(), APIgolfscapeResendCondirmationListener(callback  ,jsonObjectParameters, context))
    }

    /**
     * Language and property id go inside the data JSON; the response parses into WeatherResponse.
     */
    fun getWeather(context: Context, property_id : String, language : String , callback: (Boolean, WeatherResponse?,String) -> Unit){
        var data = LinkedHashMap<String, Any>()
        data["language"] = language
        data["property_id"]  = property_id
        data["token"] = "YOUR_API_TOKEN"
        val jsonObjectParameters = Gson().toJson(data).toString()
        AndroidNetworking.post(ApiURL.updateWeather)
            .addBodyParameter("data",  jsonObjectParameters.toString())
            .addHeaders("Accept","application/json")
            .setContentType("application/json; charset=utf-8")
            .addHeaders("Authorization", ApiURL.apiCridential)
            .setExecutor(Executors.newSingleThreadExecutor()).setPriority(Priority.IMMEDIATE)
            .build().getAsParsed<WeatherResponse>(WeatherTypeToken(), WeatherListener(callback, jsonObjectParameters, context))
    }

    /**
     * Defaults let callers omit the card number, reason and details, which are then sent as "",
     * "0" and ""; reason is sent as its decimal string, and language is fixed to "en".
     */
    fun cancelMemberBooking(context: Context, session: String, booking_number : String, email : String, card_number : String  = "" , reason : Int = 0, reasonDetail : String = "", callback: (Boolean, MakeBookingResponse?,String) -> Unit){
        Log.wtf("request cancelMemberBooking","booking_number:"+ booking_number + " email: " + email)
        AndroidNetworking.post(ApiURL.modifyCancel)
            .addBodyParameter("app_session_id",session)
            .addBodyParameter("booking_number", booking_number)
            .addBodyParameter("language", "en")
            .addBodyParameter("authenticated_email",email)
            .addBodyParameter("card_number",card_number)
            .addBodyParameter("reason",reason.toString())
            .addBodyParameter("details",reasonDetail)
            .addHeaders("Accept","application/json")
            .addHeaders("Authorization", ApiURL.apiCridential)
            .setExecutor(Executors.newSingleThreadExecutor()).setPriority(Priority.IMMEDIATE)
            .build().getAsParsed<MakeBookingResponse>(CancelMemberBookingTypeToken(), CancelMemberBookingListener(callback  ,booking_number, email, session, context))
    }

    /**
     * Same form-field style as cancelMemberBooking but without card, reason or details; the
     * listener receives the booking number, email and session.
     */
    fun removeMyselfFromTheBooking(context: Context, session: String, booking_number : String, email : String, callback: (Boolean, MakeBookingResponse?,String) -> Unit){
        Log.wtf("request removeMyselfFromTheBooking","booking_number:"+ booking_number + " email: " + email)

        AndroidNetworking.post(ApiURL.modifycancelPlayer)
            .addBodyParameter("booking_number", booking_number)
            .addBodyParameter("app_session_id", session)
            .addBodyParameter("language","en")
            .addBodyParameter("authenticated_email",email)
            .addHeaders("Accept","application/json")
            .addHeaders("Authorization", ApiURL.apiCridential)
            .setExecutor(Executors.newSingleThreadExecutor()).setPriority(Priority.IMMEDIATE)
            .build().getAsParsed<MakeBookingResponse>(APIgolfscapeRemoveMyselfFromTheBookingTypeToken(), APIgolfscapeRemoveMyselfFromTheBookingListener(callback  ,booking_number, email, session, context))
    }

    /**
     * card_input defaults to an empty string and is sent as card_number; sid goes under
     * session_id, and the listener receives the booking number, email and sid.
     */
    fun modifyMemberBooking(context: Context, booking_number : String, email : String, sid : String ,nonce : String  , card_input : String = "" , callback: (Boolean, MakeBookingResponse?,String) -> Unit){
        Log.wtf("request modifyMemberBooking","booking_number:"+ booking_number + " session_id:" + sid + " nonce: " + nonce)
        AndroidNetworking.post(ApiURL.modifyCommit)
            .addBodyParameter("booking_number", booking_number)
            .addBodyParameter("language", "en")
            .addBodyParameter("session_id",sid)
            .addBodyParameter("card_number",card_input)
            .addBodyParameter("nonce",nonce)
            .addBodyParameter("authenticated_email",email)
            .addHeaders("Accept","application/json")
            .addHeaders("Authorization", ApiURL.apiCridential)
            .setExecutor(Executors.newSingleThreadExecutor()).setPriority(Priority.IMMEDIATE)
            .build().getAsParsed<MakeBookingResponse>(ModifyMemberBookingTypeToken(), ModifyMemberBookingListener(callback  ,booking_number, email, sid, context))
    }

    /**
     * Takes no Context, so the listener is built from the callback alone and receives none of the
     * request parameters.
     */
    fun registerToken(token : String , email : String , callback: (Boolean, RegisterTokenResponse?,String) -> Unit){
        Log.wtf("registerd push", "Dsa")
       var data = LinkedHashMap<String ,Any>()
        data["token"] = token
        data["platform"] = "Android"
        data["email"] = email
        // The bundle id here is a string literal instead of CourseInfo.bundleId, so the two values
        // can differ if CourseInfo.bundleId is changed.
        data["bundle_id"] = "com.ixnonia.golfscape"

        var jsonObjectParameters = Gson().toJson(data).toString()
        Log.wtf("param registerToken" , jsonObjectParameters)

        AndroidNetworking.post(ApiURL.registerToken)
            .addBodyParameter("data",  jsonObjectParameters.toString())
            .addHeaders("Accept","application/json")
            .setContentType("application/json; charset=utf-8")
            .addHeaders("Authorization", ApiURL.apiCridential)
            .setExecutor(Executors.newSingleThreadExecutor()).setPriority(Priority.IMMEDIATE)
            .build().getAsParsed<RegisterTokenResponse>(RegisterTokenTypeToken(), RegisterTokenListener(callback))
    }
}
