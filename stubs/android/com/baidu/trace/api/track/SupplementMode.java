// Stand-in for the Baidu trace SDK's SupplementMode (not served by Maven Central): only the constant this app uses.
package com.baidu.trace.api.track;

public enum SupplementMode { driving }
