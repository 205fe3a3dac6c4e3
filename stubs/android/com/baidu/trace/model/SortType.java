// Stand-in for the Baidu trace SDK's SortType (not served by Maven Central).
package com.baidu.trace.model;

public enum SortType { asc, desc }
