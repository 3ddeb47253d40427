/*
 * Formats GIF control directory tags using only inherited BaseFormatter behavior, with no
 * overrides.
 */
package unnamed;

import com.drew.metadata.gif.GifControlDirectory;
import com.drew.metadata.TagDescriptor;

public class GifControlFormatter extends TagDescriptor<GifControlDirectory>
{
    public GifControlFormatter(GifControlDirectory directory)
    {
        super(directory);
    }
}
