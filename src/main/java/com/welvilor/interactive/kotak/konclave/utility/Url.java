/*
 * Central list of server endpoint URLs; each is the same base address followed by a method query
 * parameter naming the server operation, such as login or getPolls.
 */
package com.welvilor.interactive.kotak.konclave.utility;

public class Url {

    /**
     * Not final, but the fields below copy its value once when the class initialises; reassigning
     * DOMAIN later does not change them.
     */
    public static String DOMAIN = "https://events-backend.example/api/";


    /**
     * LOGIN is DOMAIN followed by ?method=login, so only the method value differs between
     * endpoints.
     */
    public static String LOGIN = DOMAIN + "?method=login";
    public static String FORGOT_PASSWORD = DOMAIN + "?method=forgotPassword";
    public static String CHANGE_PASSWORD = DOMAIN + "?method=changePassword";
    public static String REGISTER_USER = DOMAIN + "?method=registerUser";
    public static String LOGOUT = DOMAIN + "?method=logout";
    public static String GET_EVENT_TYPE = DOMAIN + "?method=getEventType";
    public static String GET_EVENT = DOMAIN + "?method=getEvents";
    public static String GET_AGENDA = DOMAIN + "?method=getAgenda";
    public static String GET_SPEAKERS = DOMAIN + "?method=getEventSpeakers";
    public static String GET_ATTENDEES = DOMAIN + "?method=getEventAttendees";
    public static String GET_GALLERY = DOMAIN + "?method=getEventGallery";
    public static String GET_USER_DETAILS = DOMAIN + "?method=getUserDetail";
    public static String GET_SOCIAL_FEEDS = DOMAIN + "?method=getSocialFeed";
    public static String INSERT_FEEDS = DOMAIN + "?method=insertFeeds";
    public static String INSERT_LIKES = DOMAIN + "?method=insertLikes";
    public static String INSERT_COMMENTS = DOMAIN + "?method=insertComment";
    public static String DELETE_FEEDS = DOMAIN + "?method=deleteFeeds";
    public static String GET_COMMENTS = DOMAIN + "?method=getCommentsByFeed";
    public static String UPDATE_USER_INFO = DOMAIN + "?method=updateUserInfo";
    public static String GET_FAQs = DOMAIN + "?method=getFaqByCategory";
    public static String GET_ENQUIRY_TYPE = DOMAIN + "?method=getEnquiryTypes";
    public static String INSERT_ENQUIRY = DOMAIN + "?method=insertEnquiry";
    /**
     * GET_RESERVATION and GET_DOCUMENT_TYPE name different server methods, getReservationTypes and
     * getUploadReservationTypes; keep them apart when changing either.
     */
    public static String GET_RESERVATION = DOMAIN + "?method=getReservationTypes";
    public static String GET_DOCUMENTS = DOMAIN + "?method=getDocumentsByTypes";
    public static String GET_VIDEO = DOMAIN + "?method=getVideos";
    public static String GET_GOOD_TO_KNOW = DOMAIN + "?method=getAdditionalInfo";
    public static String GET_PROFILE_QUESTION = DOMAIN + "?method=getProfileQuestions";
    public static String SEND_PROFILE_QUESTION = DOMAIN + "?method=insertProfileAnswers";
    /**
     * Listing chats, fetching messages and sending one use three separate methods:
     * getConversations, getMessages and insertMessage.
     */
    public static String GET_CHAT_USER_LIST = DOMAIN + "?method=getConversations";
    public static String GET_CHAT_MESSAGE = DOMAIN + "?method=getMessages";
    public static String SEND_CHAT_MESSAGE = DOMAIN + "?method=insertMessage";
    /**
     * The field is named for QR codes but calls insertAttendance on the server.
     */
    public static String SEND_QR_CODE = DOMAIN + "?method=insertAttendance";
    public static String GET_NOTIFICATION = DOMAIN + "?method=notificationList";
    public static String GET_DOCUMENT_TYPE = DOMAIN + "?method=getUploadReservationTypes";
    public static String UPLOAD_DOCUMENT = DOMAIN + "?method=uploadFiles";
    public static String GET_POLL = DOMAIN + "?method=getPolls";
    /**
     * All fields are public and mutable, so any code can point a single endpoint elsewhere without
     * touching DOMAIN.
     */
    public static String SAVE_POLL = DOMAIN + "?method=savePolls";

}
