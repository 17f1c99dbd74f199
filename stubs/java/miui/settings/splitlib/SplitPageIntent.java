// Stand-in for the vendor settings split library's miui.settings.splitlib.SplitPageIntent: the
// parcelable page request (the intent to open and its page tag) that the settings screen receives
// in its split_page_intent extra.
package miui.settings.splitlib;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public class SplitPageIntent implements Parcelable {
    private final Intent intent;
    private final String pageTag;

    public SplitPageIntent(Intent intent, String pageTag) {
        this.intent = intent;
        this.pageTag = pageTag;
    }

    public static final Creator<SplitPageIntent> CREATOR = new Creator<SplitPageIntent>() {
        @Override
        public SplitPageIntent createFromParcel(Parcel in) {
            return new SplitPageIntent(in.readTypedObject(Intent.CREATOR), in.readString());
        }

        @Override
        public SplitPageIntent[] newArray(int size) {
            return new SplitPageIntent[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeTypedObject(intent, flags);
        out.writeString(pageTag);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
