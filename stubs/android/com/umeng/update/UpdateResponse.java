// Stand-in for the Umeng update SDK's update description (the SDK is not shipped); the app never reads it.
package com.umeng.update;

public class UpdateResponse {
}
