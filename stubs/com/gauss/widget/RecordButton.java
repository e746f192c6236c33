// Stand-in for the speex widget's RecordButton: a Button inflated from layouts that holds its recorder (which records nothing here).
package com.gauss.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class RecordButton extends Button {
    private MySpeexRecord audioRecord;

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAudioRecord(MySpeexRecord audioRecord) {
        this.audioRecord = audioRecord;
    }
}
