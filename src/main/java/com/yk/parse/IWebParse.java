package com.yk.parse;

import android.app.Application;

import java.util.List;

/**
 * Parses the server's ad config answer and hands the result to each extend.
 */
public interface IWebParse {
    void parse(Application application, String result, List<IWebParseExtend> extendList);
}
