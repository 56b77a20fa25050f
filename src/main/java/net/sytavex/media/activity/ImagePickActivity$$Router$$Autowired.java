/*
 * Copies the launching intent's extras into an ImagePickActivity passed to inject. The object must
 * be that type or the cast fails.
 */
package net.sytavex.media.activity;

import android.os.Bundle;

import com.luojilab.component.componentlib.exceptions.ParamException;
import com.luojilab.component.componentlib.router.ISyringe;
import com.luojilab.component.componentlib.service.JsonService;

public class ImagePickActivity$$Router$$Autowired implements ISyringe {


    //声明JsonService
    private JsonService jsonService;

    @Override
    public void inject(Object object) {
        //1.实例化JsonService
        jsonService = JsonService.Factory.getSingletonImpl();

        ImagePickActivity target = (ImagePickActivity) object;
        
                // The current field value is the fallback. Without a "type" extra the field keeps
                // its initializer, 0, which selects free-style cropping.
                target.type = target.getIntent().getIntExtra("type", target.type);

    }

    @Override
    public void preCondition(Bundle savedInstanceState) throws ParamException {
    }
}
