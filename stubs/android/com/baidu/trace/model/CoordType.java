// Stand-in for the Baidu trace SDK's CoordType (not served by Maven Central): only the constant this app uses.
package com.baidu.trace.model;

public enum CoordType { bd09ll }
