// Stand-in for the JPush push SDK's alias/tag callback (the SDK is served by no registry here).
// A plain stand-in written from this project's callers, not the vendor's code.
package cn.jpush.android.api;

import java.util.Set;

/**
 * Told the outcome of setting an alias: status code (0 = set), the alias and the tags.
 */
public interface TagAliasCallback {

	void gotResult(int code, String alias, Set<String> tags);
}
