// Stand-in for the WeChat SDK (com.tencent.mm.sdk), not served by any registry: command types of requests and answers.
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {
    int COMMAND_PAY_BY_WX = 5;
}
