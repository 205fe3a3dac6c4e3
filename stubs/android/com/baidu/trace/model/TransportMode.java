// Stand-in for the Baidu trace SDK's TransportMode (not served by Maven Central): only the constant this app uses.
package com.baidu.trace.model;

public enum TransportMode { driving }
