/*
 * An empty package-private class with no fields, methods or behavior.
 */
package cn.com.briberix.framework.persistence.oracle.core;

class OraclePersistenceEngine$1 {}
