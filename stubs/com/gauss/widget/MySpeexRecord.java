// Stand-in for the speex voice recorder: there is no microphone here, so it records nothing.
package com.gauss.widget;

public class MySpeexRecord {
}
