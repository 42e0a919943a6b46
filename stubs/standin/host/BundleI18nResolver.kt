// Stand-in for the host's i18n resolver: reads the plugin's bundle; an unknown key answers the key.
package standin.host

import com.atlassian.sal.api.message.I18nResolver
import java.util.Locale
import java.util.ResourceBundle

class BundleI18nResolver : I18nResolver {
    private val bundle = ResourceBundle.getBundle("i18n.lighthouse", Locale.ROOT)

    override fun getText(key: String): String = if (bundle.containsKey(key)) bundle.getString(key) else key
}
