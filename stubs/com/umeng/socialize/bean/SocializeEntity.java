// Stand-in for Umeng share's SocializeEntity: the share record passed back with a result; the app reads nothing from it.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
