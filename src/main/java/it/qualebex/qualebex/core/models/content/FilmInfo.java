/*
 * Holds a film's details for display and passes them between Android components as a Parcelable.
 * The Attributes constructor reads each named attribute, using an empty string when one is absent,
 * scales the editorial rating and splits the "Programmazione" text into CinemaRoom entries.
 * writeToParcel and FilmInfo(Parcel) must keep the same field order: ranking, duration, year,
 * date, genre, direction, screenplay, country, cast, rooms, trailerUrl. Changing one of them
 * without the other shifts every later field.
 */
package it.qualebex.qualebex.core.models.content;

import android.os.Parcel;
import android.os.Parcelable;

import it.qualebex.qualebex.core.models.content.details.Attributes;

import java.util.ArrayList;

public class FilmInfo implements Parcelable {
    /**
     * Android rebuilds instances through this CREATOR, which hands the parcel to FilmInfo(Parcel).
     */
    public static final Parcelable.Creator<FilmInfo> CREATOR = new Creator() {
        public final FilmInfo createFromParcel(Parcel parcel) {
            return new FilmInfo(parcel);
        }

        public final FilmInfo[] newArray(int size) {
            return new FilmInfo[size];
        }
    };

    public final String cast;
    public final String country;
    public final String date;
    public final String direction;
    public final String duration;
    public final String movieGenre;
    /**
     * After the Attributes constructor this lies in 0..1. After unparcelling it is whatever value
     * was written.
     */
    public final double ranking;
    /**
     * Holds only the "Programmazione" lines that split into three tilde-separated parts. Other
     * lines are dropped.
     */
    public final ArrayList<CinemaRoom> rooms;
    public final String screenplay;

    public final String trailerUrl;

    public final String year;

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCast() {
        return this.cast;
    }

    public String getCountry() {
        return this.country;
    }

    public String getDate() {
        return this.date;
    }

    public String getDirection() {
        return this.direction;
    }

    public String getDuration() {
        return this.duration;
    }

    public String getMovieGenre() {
        return this.movieGenre;
    }

    public double getRanking() {
        return this.ranking;
    }

    public ArrayList<CinemaRoom> getRooms() {
        return this.rooms;
    }

    public String getScreenplay() {
        return this.screenplay;
    }

    public String getTrailerUrl() {
        return this.trailerUrl;
    }

    public String getYear() {
        return this.year;
    }

    /**
     * The write order must mirror FilmInfo(Parcel) field by field. Rooms go out as a typed list so
     * createTypedArrayList with CinemaRoom.CREATOR can read them back.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeDouble(this.ranking);
        parcel.writeString(this.duration);
        parcel.writeString(this.year);
        parcel.writeString(this.date);
        parcel.writeString(this.movieGenre);
        parcel.writeString(this.direction);
        parcel.writeString(this.screenplay);
        parcel.writeString(this.country);
        parcel.writeString(this.cast);
        parcel.writeTypedList(this.rooms);
        parcel.writeString(this.trailerUrl);
    }

    /**
     * One cinema and its showtimes for the film. identifier has no getter but is still parcelled.
     */
    public static class CinemaRoom implements Parcelable {
        public static final Creator<CinemaRoom> CREATOR = new Creator<CinemaRoom>() {
            public final CinemaRoom createFromParcel(Parcel parcel) {
                return new CinemaRoom(parcel);
            }

            public final CinemaRoom[] newArray(int size) {
                return new CinemaRoom[size];
            }
        };

        public final String identifier;

        public final String name;

        public final String timetables;

        @Override
        public int describeContents() {
            return 0;
        }

        public String getName() {
            return this.name;
        }

        public String getTimetables() {
            return this.timetables;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(this.identifier);
            parcel.writeString(this.name);
            parcel.writeString(this.timetables);
        }

        /**
         * Needs at least three elements. For example "12~Odeon~18:00~21:00" split with limit 3
         * gives ["12", "Odeon", "18:00~21:00"], so timetables becomes "18:00 21:00".
         */
        public CinemaRoom(String[] data) {
            this.identifier = data[0];
            this.name = data[1];
            this.timetables = data[2].replaceAll("~", " ");
        }

        public CinemaRoom(Parcel in) {
            this.identifier = in.readString();
            this.name = in.readString();
            this.timetables = in.readString();
        }
    }

    public FilmInfo(Attributes attributes) {
        // Every string field falls back to "" when its attribute is absent. For the rating below,
        // 7.5 gives 0.75, 12 is clamped to 1.0, -3 gives 0.0, and a missing rating gives 0.0.
        this.duration = attributes.optStringByName("Durata", "");
        // Editorial rating clamped to 0..10 and scaled to 0..1
        this.ranking = Math.min(Math.max(attributes.optDoubleByName("Voto Redazione", 0.0), 0.0), 10.0) / 10.0;
        this.year = attributes.optStringByName("Anno", "");
        this.date = attributes.optStringByName("Data di uscita", "");
        this.movieGenre = attributes.optStringByName("Genere", "");
        this.direction = attributes.optStringByName("Regia", "");
        this.screenplay = attributes.optStringByName("Sceneggiatura", "");
        this.country = attributes.optStringByName("Paese", "");
        this.cast = attributes.optStringByName("Cast", "");
        this.trailerUrl = attributes.optStringByName("Video", "");
        this.rooms = new ArrayList<>();
        // Each line is "id~name~timetables"
        for (String timetable : attributes.optStringByName("Programmazione", "").split("\n")) {
            // The limit of 3 keeps any further tildes inside the timetable part. A line with fewer
            // than three parts is skipped. This includes the [""] that a missing "Programmazione"
            // attribute produces.
            String[] tokens = timetable.split("~", 3);
            if (tokens.length > 2) {
                this.rooms.add(new CinemaRoom(tokens));
            }
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them.
     */
    public FilmInfo(Parcel in) {
        this.ranking = in.readDouble();
        this.duration = in.readString();
        this.year = in.readString();
        this.date = in.readString();
        this.movieGenre = in.readString();
        this.direction = in.readString();
        this.screenplay = in.readString();
        this.country = in.readString();
        this.cast = in.readString();
        this.rooms = in.createTypedArrayList(CinemaRoom.CREATOR);
        this.trailerUrl = in.readString();
    }
}
