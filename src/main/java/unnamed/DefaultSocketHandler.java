/*
 * Supplies pass-through channel handling: channels come back unwrapped, close does nothing, and
 * byte channels are built directly from the session config with either one draft or a list of
 * drafts.
 */
package unnamed;

import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.List;

public class DefaultSocketHandler implements ChannelHandler {
   @Override
   public SocketChannel wrap(SocketChannel channel, SelectionKey key) {
      // No wrapping is applied, so the caller keeps using the same channel object.
      return channel;
   }

   @Override
   public void close() {
   }

   @Override
   public ByteChannel create(SessionConfig config, WebSocketDraft draft) {
      return new ByteChannel(config, draft);
   }

   @Override
   public ByteChannel createWithDrafts(SessionConfig config, List<WebSocketDraft> drafts) {
      return new ByteChannel(config, drafts);
   }
}
