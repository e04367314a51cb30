/*
 * Serves the publicly assignable renderer as the ContextProvider session; it is null until set.
 */
package com.tencent.mediasdk.opensdk;

import com.tencent.mediasdk.interfaces.ContextProvider;

public class RendererHolder
  implements ContextProvider
{
  public RenderCallbackBase renderer;

  @Override
  public RenderCallbackBase getSdkSession()
  {
    return this.renderer;
  }
}
