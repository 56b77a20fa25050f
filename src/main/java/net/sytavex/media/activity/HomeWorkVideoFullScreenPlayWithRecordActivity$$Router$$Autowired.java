/*
 * Router-generated injector that copies intent extras into the autowired fields of a
 * HomeWorkVideoFullScreenPlayWithRecordActivity.
 */
package net.sytavex.media.activity;

import android.os.Bundle;

import com.luojilab.component.componentlib.exceptions.ParamException;
import com.luojilab.component.componentlib.router.ISyringe;
import com.luojilab.component.componentlib.service.JsonService;

public class HomeWorkVideoFullScreenPlayWithRecordActivity$$Router$$Autowired implements ISyringe {
  private JsonService jsonService;

  @Override
  public void inject(Object target) {
    jsonService = JsonService.Factory.getSingletonImpl();
    HomeWorkVideoFullScreenPlayWithRecordActivity substitute = (HomeWorkVideoFullScreenPlayWithRecordActivity)target;
    // A missing int extra keeps the field's current value, passed as the default. The string
    // fields below become null when their extra is absent.
    substitute.taskid = substitute.getIntent().getIntExtra("taskid", substitute.taskid);
    substitute.resid = substitute.getIntent().getIntExtra("resid", substitute.resid);
    substitute.title = substitute.getIntent().getStringExtra("title");
    substitute.url = substitute.getIntent().getStringExtra("url");
  }

  @Override
  public void preCondition(Bundle bundle) throws ParamException {
  }
}
