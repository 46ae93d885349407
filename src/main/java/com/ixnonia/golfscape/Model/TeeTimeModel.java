/*
 * Describes one tee time as Gson maps it from JSON: ids, two date strings, green fees, the tee
 * arrangement, a nested GameType and a list of Member. Private fields go through getters, setters
 * and with* methods that return this, while the public fields further down are read and written
 * directly. getTeeTypeFormated turns tee_type and tee_start into a display label. The class and
 * GameType are Serializable, so an instance can go through Java serialization together with its
 * game_type.
 */
package com.ixnonia.golfscape.Model;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixnonia.golfscape.GlobalFunctions;

import java.io.Serializable;
import java.util.List;

public class TeeTimeModel implements Serializable {

    /**
     * Boxed ids and counts stay null when the JSON leaves them out.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("property_id")
    @Expose
    private Integer golfpropertyId;
    /**
     * Compared with "one-tee", "two-tee" and "shotgun" in getTeeTypeFormated, which calls equals
     * on it, so it must be non-null by then.
     */
    @SerializedName("tee_type")
    @Expose
    private String tee_type;
    @SerializedName("allowedgroupsizes")
    @Expose
    private Integer allowedgroupsizes;
    @SerializedName("dateandtime_display")
    @Expose
    private String dateandtimeDisplay;
    @SerializedName("dateandtime")
    @Expose
    private String dateandtime;
    /**
     * Fees are boxed Integers, so missing keys give null rather than 0.
     */
    @SerializedName("guest_greensfee")
    @Expose
    private Integer guestGreensfee;
    @SerializedName("member_greensfee")
    @Expose
    private Integer memberGreensfee;
    @SerializedName("member_guest_greensfee")
    @Expose
    private Integer memberGuestGreensfee;

    /**
     * Tee number shown in the two-tee label; withHoles also writes this field.
     */
    @SerializedName("tee_start")
    @Expose
    private Integer tee_start;
    @SerializedName("tee_start_display")
    @Expose
    private String tee_start_display;

    /**
     * These public fields start as null or unset until Gson fills them; among them the long
     * constructor sets only booked, blocked and game_type.
     */
    @SerializedName("allowed_players")
    @Expose
    public List<Integer> allowed_players = null;

    /**
     * Parsed into GameType through that class's own key mapping.
     */
    @SerializedName("game_type")
    @Expose
    public GameType game_type;

    @SerializedName("booked")
    @Expose
    public List<Member> booked = null;
    @SerializedName("blocked")
    @Expose
    public Boolean blocked;
    @SerializedName("greensfee")
    @Expose
    public Integer greensfee;
    /**
     * ratecard_id and game_holes are set to null explicitly, the same value a field gets by
     * default.
     */
    @SerializedName("ratecard_id")
    @Expose
    public Integer ratecard_id = null;
    @SerializedName("game_holes")
    @Expose
    public String game_holes = null;

    public TeeTimeModel() {
    }

    /**
     * Leaves tee_start_display, allowed_players, greensfee, ratecard_id and game_holes at null;
     * they need Gson or direct assignment.
     */
    public TeeTimeModel(Integer id, Integer golfpropertyId, Integer allowedgroupsizes, String dateandtimeDisplay, String dateandtime, Integer guestGreensfee, Integer memberGreensfee, Integer memberGuestGreensfee, Integer tee_start, String tee_type,
                        List<Member> booked, Boolean blocked, GameType game_type) {
        this.id = id;
        this.golfpropertyId = golfpropertyId;
        this.allowedgroupsizes = allowedgroupsizes;
        this.dateandtimeDisplay = dateandtimeDisplay;
        this.dateandtime = dateandtime;
        this.guestGreensfee = guestGreensfee;
        this.memberGreensfee = memberGreensfee;
        this.memberGuestGreensfee = memberGuestGreensfee;
        this.tee_start = tee_start;
        this.tee_type = tee_type;
        this.booked = booked;
        this.blocked = blocked;
        this.game_type = game_type;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public TeeTimeModel withId(Integer id) {
        this.id = id;
        return this;
    }

    public Integer getGolfpropertyId() {
        return golfpropertyId;
    }

    public void setGolfpropertyId(Integer golfpropertyId) {
        this.golfpropertyId = golfpropertyId;
    }

    public TeeTimeModel withGolfpropertyId(Integer golfpropertyId) {
        this.golfpropertyId = golfpropertyId;
        return this;
    }

    public Integer getAllowedgroupsizes() {
        return allowedgroupsizes;
    }

    public void setAllowedgroupsizes(Integer allowedgroupsizes) {
        this.allowedgroupsizes = allowedgroupsizes;
    }

    public TeeTimeModel withAllowedgroupsizes(Integer allowedgroupsizes) {
        this.allowedgroupsizes = allowedgroupsizes;
        return this;
    }

    public String getDateandtimeDisplay() {
        return dateandtimeDisplay;
    }

    public void setDateandtimeDisplay(String dateandtimeDisplay) {
        this.dateandtimeDisplay = dateandtimeDisplay;
    }

    public TeeTimeModel withDateandtimeDisplay(String dateandtimeDisplay) {
        this.dateandtimeDisplay = dateandtimeDisplay;
        return this;
    }

    public String getDateandtime() {
        return dateandtime;
    }

    public void setDateandtime(String dateandtime) {
        this.dateandtime = dateandtime;
    }

    public TeeTimeModel withDateandtime(String dateandtime) {
        this.dateandtime = dateandtime;
        return this;
    }

    public Integer getGuestGreensfee() {
        return guestGreensfee;
    }

    public void setGuestGreensfee(Integer guestGreensfee) {
        this.guestGreensfee = guestGreensfee;
    }

    public TeeTimeModel withGuestGreensfee(Integer guestGreensfee) {
        this.guestGreensfee = guestGreensfee;
        return this;
    }

    public Integer getMemberGreensfee() {
        return memberGreensfee;
    }

    public void setMemberGreensfee(Integer memberGreensfee) {
        this.memberGreensfee = memberGreensfee;
    }

    public TeeTimeModel withMemberGreensfee(Integer memberGreensfee) {
        this.memberGreensfee = memberGreensfee;
        return this;
    }

    public Integer getMemberGuestGreensfee() {
        return memberGuestGreensfee;
    }

    public void setMemberGuestGreensfee(Integer memberGuestGreensfee) {
        this.memberGuestGreensfee = memberGuestGreensfee;
    }

    public TeeTimeModel withMemberGuestGreensfee(Integer memberGuestGreensfee) {
        this.memberGuestGreensfee = memberGuestGreensfee;
        return this;
    }

    public String getTeeType() {
        return tee_type;
    }


    public void setTeeType(String tee_type) {
        this.tee_type = tee_type;
    }

    public TeeTimeModel withTeeType(String tee_type) {
        this.tee_type = tee_type;
        return this;
    }


    public Integer getTeeStart() {
        return tee_start;
    }

    public void setTeeStart(Integer tee_start) {
        this.tee_start = tee_start;
    }

    /**
     * Writes its argument to tee_start and returns this; no other with* method sets tee_start.
     */
    public TeeTimeModel withHoles(Integer holes) {
        this.tee_start = holes;
        return this;
    }

    public List<Member> getBooked() {
        return booked;
    }

    public void setBooked(List<Member> booked) {
        this.booked = booked;
    }

    public TeeTimeModel withBooked(List<Member> booked) {
        this.booked = booked;
        return this;
    }

    /**
     * Boxed, so it is null when the JSON has no blocked key, and unboxing it straight to boolean
     * would throw.
     */
    public Boolean getBlocked() {
        return blocked;
    }

    public void setBlocked(Boolean blocked) {
        this.blocked = blocked;
    }

    public GameType getGameType() {
        return game_type;
    }

    public void setGameType(GameType game_type) {
        this.game_type = game_type;
    }

    public TeeTimeModel withBlocked(Boolean blocked) {
        this.blocked = blocked;
        return this;
    }

    /**
     * Chooses the label by tee_type; "one-tee" and any value not listed return the label as it is.
     */
    public SpannableString getTeeTypeFormated(String label, Integer holes){
        if(tee_type.equals("one-tee")){
            return new SpannableString(label);
        }
        else if(tee_type.equals("two-tee")){
            // For label "Morning" and tee_start 10 the text is "Morning (10", then the suffix
            // returned by formatInOrdinalPrefix, then " Tee)".
            String suffix= GlobalFunctions.INSTANCE.formatInOrdinalPrefix(tee_start);
            return new SpannableString(label+" ("+tee_start+suffix+" Tee)");
        }
        else if(tee_type.equals("shotgun")){
            SpannableString orgSpan = new SpannableString(label+" Shotgun");
            // The span covers only the appended " Shotgun": for label "Morning" that is indices 7
            // to 15.
            orgSpan.setSpan(new StyleSpan(Typeface.NORMAL),label.length(),(label+" Shotgun").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return orgSpan;
        }
        else{
            return new SpannableString(label);
        }
    }

    /**
     * Filled only by Gson or the setter; no constructor sets it.
     */
    public String getTee_start_display() {
        return tee_start_display;
    }

    public void setTee_start_display(String tee_start_display) {
        this.tee_start_display = tee_start_display;
    }
}
