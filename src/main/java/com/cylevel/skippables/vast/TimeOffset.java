/*
 * Parses a time offset string into either an absolute time in milliseconds or a percentage,
 * converts it against a duration, and moves it across Android parcels. The private constructors
 * that parse uses each set only one of millis and percent. writeToParcel and the Parcel
 * constructor must use the same order: a flag byte and then the value for millis, followed by the
 * same for percent.
 */
package com.cylevel.skippables.vast;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class TimeOffset implements Parcelable {
    /**
     * Android uses this to rebuild objects; both callbacks delegate to the helpers above them.
     */
    public static final Parcelable.Creator<TimeOffset> CREATOR = new Parcelable.Creator<TimeOffset>() {
        public TimeOffset parseParcel(Parcel source) {
            return new TimeOffset(source);
        }

        public TimeOffset[] createArray(int size) {
            return new TimeOffset[size];
        }

        @Override
        public TimeOffset createFromParcel(Parcel source) {
            return parseParcel(source);
        }

        @Override
        public TimeOffset[] newArray(int size) {
            return createArray(size);
        }
    };
    private Long millis;
    private Float percent;

    private TimeOffset(long value) {
        this.millis = value;
    }

    private TimeOffset(@NonNull Float value) {
        this.percent = value;
    }

    protected TimeOffset(Parcel in) {
        if (in.readByte() == 0) {
            this.millis = null;
        } else {
            this.millis = in.readLong();
        }

        if (in.readByte() == 0) {
            this.percent = null;
        } else {
            this.percent = in.readFloat();
        }

    }

    /**
     * Null or blank input returns null. A trailing % selects the percentage form; anything else
     * must be colon-separated hours, minutes and seconds. Any number that fails to parse is
     * rethrown as VastException.
     */
    public static TimeOffset parse(@NonNull String value) throws VastException {
        if (value != null && !value.isEmpty()) {
            String input = value.trim();
            if (input.isEmpty()) {
                return null;
            } else if (input.endsWith("%")) {
                input = input.substring(0, input.length() - 1);

                try {
                    return new TimeOffset(Float.valueOf(input));
                } catch (NumberFormatException e) {
                    throw new VastException(900);
                }
            } else {
                String[] values = input.split(":");
                // Three or four fields pass this check, but the value is built from the first
                // three only.
                if (values.length != 3 && values.length != 4) {
                    throw new VastException(900);
                } else {
                    try {
                        int hours = Integer.valueOf(values[0]);
                        int minutes = Integer.valueOf(values[1]);
                        String[] secondParts = values[2].split("\\.");
                        int seconds = 0;
                        int fraction = 0;
                        if (secondParts.length == 2) {
                            seconds = Integer.valueOf(secondParts[0]);
                            // The fraction is of a second: ".5" is 500 ms, ".25" 250 ms.
                            fraction = Integer.valueOf((secondParts[1] + "00").substring(0, 3));
                        } else {
                            seconds = Integer.valueOf(values[2]);
                        }

                        // Example: "01:02:03.5" gives (3600 + 120 + 3) * 1000 + 500 = 3723500 ms.
                        // Without a dot, the seconds are whole and fraction stays 0.
                        return new TimeOffset((hours * 3600 + minutes * 60 + seconds) * 1000 + fraction);
                    } catch (NumberFormatException e) {
                        throw new VastException(900, e);
                    }
                }
            }
        } else {
            return null;
        }
    }

    /**
     * The percent branch scales duration: 30 at 25% gives 7.5, which rounds to 8. The millis
     * branch ignores duration and returns seconds: 3723500 ms gives 3723.5, which rounds to 3724,
     * so the two branches agree only when duration is in seconds. With neither value set, it
     * returns -1.
     */
    public int resolveOffset(int duration) {
        float value;
        if (this.percent != null) {
            value = duration * (this.percent / 100.0F);
        } else {
            if (this.millis == null) {
                return -1;
            }

            value = this.millis / 1000.0F;
        }

        return Math.round(value);
    }

    @Nullable
    public Long getMillis() {
        return this.millis;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (this.millis == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.millis);
        }

        if (this.percent == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeFloat(this.percent);
        }

    }
}
