/*
 * Copies the title and url intent extras into the video activity's fields when inject runs.
 * preCondition checks nothing.
 */
package net.sytavex.media.activity;

import android.os.Bundle;

import com.luojilab.component.componentlib.exceptions.ParamException;
import com.luojilab.component.componentlib.router.ISyringe;
import com.luojilab.component.componentlib.service.JsonService;

public class FullScreenVideoPlayActivity$$Router$$Autowired implements ISyringe {
  private JsonService jsonService;

  @Override
  public void inject(Object target) {
    jsonService = JsonService.Factory.getSingletonImpl();
    FullScreenVideoPlayActivity substitute = (FullScreenVideoPlayActivity)target;
    // getStringExtra returns null for a missing extra, so either field can end up null.
    substitute.title = substitute.getIntent().getStringExtra("title");
    substitute.url = substitute.getIntent().getStringExtra("url");
  }

  @Override
  public void preCondition(Bundle bundle) throws ParamException {
  }
}
