/*
 * Declares an empty package-private class with no fields or methods.
 */
package cn.com.briberix.framework.persistence.core;

class PersistenceEngine$1 {

}
