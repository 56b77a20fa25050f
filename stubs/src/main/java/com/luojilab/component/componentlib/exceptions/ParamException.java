// Stand-in for the component library's ParamException (componentlib): a route parameter is missing or wrong.
package com.luojilab.component.componentlib.exceptions;

public class ParamException extends RuntimeException {

    public ParamException(String paramName) {
        super("param " + paramName + " is missing or wrong");
    }
}
