// Stand-in for Umeng update's UpdateResponse: details of a newer version; the stand-in never has one.
package com.umeng.update;

public class UpdateResponse {
}
