/*
 * Copies the intent's "url" and "title" string extras into a ScanPdfActivity passed to inject. A
 * missing extra leaves the field null.
 */
package net.sytavex.media.activity;

import android.os.Bundle;

import com.luojilab.component.componentlib.exceptions.ParamException;
import com.luojilab.component.componentlib.router.ISyringe;
import com.luojilab.component.componentlib.service.JsonService;

public class ScanPdfActivity$$Router$$Autowired implements ISyringe {


    //声明JsonService
    private JsonService jsonService;

    @Override
    public void inject(Object object) {
        //1.实例化JsonService
        jsonService = JsonService.Factory.getSingletonImpl();

        ScanPdfActivity target = (ScanPdfActivity) object;
        
                target.url = target.getIntent().getStringExtra("url");
        // Each injection assigns both fields outright, with no fallback to their previous values.
        target.title = target.getIntent().getStringExtra("title");

    }

    @Override
    public void preCondition(Bundle savedInstanceState) throws ParamException {
    }
}
