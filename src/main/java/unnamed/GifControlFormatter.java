/*
 * Formats GIF control directory tags using only inherited BaseFormatter behavior, with no
 * overrides.
 */
package unnamed;

import com.drew.metadata.gif.GifControlDirectory;

public class GifControlFormatter extends BaseFormatter<GifControlDirectory>
{
    public GifControlFormatter(GifControlDirectory directory)
    {
        super(directory);
    }
}
