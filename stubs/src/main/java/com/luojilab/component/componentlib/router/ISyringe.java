// Stand-in for the component library's ISyringe (componentlib): the generated $$Router$$Autowired classes.
package com.luojilab.component.componentlib.router;

import android.os.Bundle;

import com.luojilab.component.componentlib.exceptions.ParamException;

public interface ISyringe {

    void inject(Object target);

    void preCondition(Bundle savedInstanceState) throws ParamException;
}
