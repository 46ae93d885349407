/*
 * Describes one golf course as a mutable bean that Gson fills from JSON and that can be passed
 * around as Serializable. It can be built three ways: the empty constructor followed by property
 * sets, the ten-argument constructor, or chained with* calls. Each with* method writes one field
 * on the same instance and returns it, so the calls can be chained in any order.
 */
package com.ixnonia.golfscape.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Course : Serializable {

    @SerializedName("name")
    @Expose
    var name: String? = null
    @SerializedName("id")
    @Expose
    var id: String? = null
    @SerializedName("club_id")
    @Expose
    var clubId: String? = null
    @SerializedName("holes")
    @Expose
    var holes: String? = null
    @SerializedName("par")
    @Expose
    var par: String? = null
    @SerializedName("length")
    @Expose
    var length: String? = null
    @SerializedName("established")
    @Expose
    var established: String? = null
    @SerializedName("course_type")
    @Expose
    var courseType: String? = null
    @SerializedName("grass_type")
    @Expose
    var grassType: String? = null
    @SerializedName("designer")
    @Expose
    var designer: String? = null

    /**
     * Leaves every field null, for callers that fill the object afterwards.
     */
    constructor() {}

    /**
     * All arguments are non-null, so an object built here starts with all ten fields set; numeric
     * values such as holes and par are still passed as strings.
     */
    constructor(name: String, id: String, clubId: String, holes: String, par: String, length: String, established: String, courseType: String,
                grassType: String, designer: String) {
        this.name = name
        this.id = id
        this.clubId = clubId
        this.holes = holes
        this.par = par
        this.length = length
        this.established = established
        this.courseType = courseType
        this.grassType = grassType
        this.designer = designer
    }

    /**
     * Changes this instance and returns it rather than a copy, so
     * Course().withName("A").withPar("72") leaves both values on one object.
     */
    fun withName(name: String): Course {
        this.name = name
        return this
    }

    fun withId(id: String): Course {
        this.id = id
        return this
    }

    fun withClubId(clubId: String): Course {
        this.clubId = clubId
        return this
    }

    fun withHoles(holes: String): Course {
        this.holes = holes
        return this
    }

    fun withPar(par: String): Course {
        this.par = par
        return this
    }

    fun withLength(length: String): Course {
        this.length = length
        return this
    }

    fun withEstablished(established: String): Course {
        this.established = established
        return this
    }

    fun withCourseType(courseType: String): Course {
        this.courseType = courseType
        return this
    }

    fun withGrassType(grassType: String): Course {
        this.grassType = grassType
        return this
    }

    fun withDesigner(designer: String): Course {
        this.designer = designer
        return this
    }
}
