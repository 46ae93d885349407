/*
 * Holds three Integer values that Gson reads from the JSON keys twilight, eighteen and nine, with
 * getters, setters and with* methods that return this so calls can be chained.
 */
package com.ixnonia.golfscape.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GameType implements Serializable {

    @SerializedName("twilight")
    @Expose
    private Integer twilight;
    @SerializedName("eighteen")
    @Expose
    private Integer eighteen;
    @SerializedName("nine")
    @Expose
    private Integer nine;

    public GameType() {
    }

    public GameType(Integer twilight, Integer eighteen, Integer nine) {
        this.twilight = twilight;
        this.eighteen = eighteen;
        this.nine = nine;
    }

    public Integer getTwilight() {
        return twilight;
    }

    public void setTwilight(Integer twilight) {
        this.twilight = twilight;
    }

    /**
     * Returns this, so calls chain, e.g. new GameType().withTwilight(1).withNine(2).
     */
    public GameType withTwilight(Integer twilight) {
        this.twilight = twilight;
        return this;
    }

    public Integer getEighteen() {
        return eighteen;
    }

    public void setEighteen(Integer eighteen) {
        this.eighteen = eighteen;
    }

    public GameType withEighteen(Integer eighteen) {
        this.eighteen = eighteen;
        return this;
    }

    public Integer getNine() {
        return nine;
    }

    public void setNine(Integer nine) {
        this.nine = nine;
    }

    public GameType withNine(Integer nine) {
        this.nine = nine;
        return this;
    }
}
