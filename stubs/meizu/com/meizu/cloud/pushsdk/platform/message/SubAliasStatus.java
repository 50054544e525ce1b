// Stand-in for Meizu (Flyme) push's SubAliasStatus (com.meizu.cloud.pushsdk.platform.message), which no registry
// serves and which needs a Meizu device's push service: a status the push service reports.
package com.meizu.cloud.pushsdk.platform.message;

public class SubAliasStatus {
}
