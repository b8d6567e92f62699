// Stand-in for the maker's login and payment SDK: the answer to a function call.
package com.dorratia.cdk;

public interface FunctionCall {
    void onFailure(String s);

    void onSuccess(String s);
}
