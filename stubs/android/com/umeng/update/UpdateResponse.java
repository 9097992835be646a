// Stand-in for Umeng's UpdateResponse: the app reads nothing from it.
package com.umeng.update;

public class UpdateResponse {
}
