/*
 * Collects validation failures as a map from an error name or property path to a message, with an
 * optional target object. Validators fill it through addError, and callers then query hasError,
 * the count and the messages.
 */
package cn.com.briberix.framework.validation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class Errors {

    private Map errorMap = new HashMap();

    private Object target;

    public Errors() {}

    public Errors(Object target) {
        this.target = target;
    }

    public Map getErrors() {
        return this.errorMap;
    }

    public Object getTarget() {
        return target;
    }

    public void setTarget(Object target) {
        this.target = target;
    }

    /**
     * 判断是否存在错误
     *
     * @return
     */
    public boolean hasError() {
        return !this.errorMap.isEmpty();
    }

    /**
     * 获得错误数量
     *
     * @return
     */
    public int getErrorCount() {
        return this.errorMap.size();
    }

    /**
     * 获得错误信息
     *
     * @return
     */
    public String getErrorMessage(String propertyPath) {

        // Returns null when no error was recorded under that path.
        return (String) this.errorMap.get(propertyPath);
    }

    public void addError(String errorName,String errorMsg){
        // A second error under the same name replaces the earlier message, so getErrorCount counts
        // distinct names, not calls.
        this.errorMap.put(errorName,errorMsg);
    }

    @Override
    public String toString() {
        return errorMap.toString();
    }

    public Collection getErrorNames() {
        return this.errorMap.keySet();

    }

    public Collection getErrorMessage() {
        Collection collection = new ArrayList();
        Set set = errorMap.entrySet();
        // Messages come out in the map's iteration order, which HashMap leaves unspecified.
        for (Iterator i = set.iterator(); i.hasNext();){
            Map.Entry e = (Map.Entry) i.next();
            collection.add(e.getValue());
        }
        return collection;
    }
}
