/*
 * Wraps a native composer object, addressed by a long handle, and forwards each editing,
 * formatting, selection and content query to a matching function on UniffiLib.INSTANCE. Each such
 * method first takes a reference in callCounter. It then clones the handle with uniffiCloneHandle,
 * makes the native call and checks the returned status, and finally drops its reference in a
 * finally block. The counter starts at one for the object itself: destroy() or close() drops that
 * share, and whichever decrement reaches zero runs the cleanable registered in the constructor.
 * Results come back either as a long wrapped in ComposerUpdate or as a RustBuffer that is lifted
 * or decoded as UTF-8.
 */
package uniffi.wysiwyg_composer;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import kotlin.collections.EmptyList;
import kotlin.text.Charsets;

import okhttp3.internal._UtilJvmKt$$ExternalSyntheticLambda0;

/**
 * Implements AutoCloseable, so a try-with-resources block ends with close() and thus destroy(). It
 * also implements ComposerModelInterface. The Java fields hold the handle and track whether the
 * native object may still be used.
 */
public final class ComposerModel implements AutoCloseable, ComposerModelInterface {
   /**
    * Native handle given at construction and never reassigned. uniffiCloneHandle treats zero as
    * having no native object and throws on it.
    */
   private final long handle;
   /**
    * Cleanup registered with the library cleaner for this handle. clean() is invoked from
    * destroy() or from a method's finally block once callCounter reaches zero.
    */
   private final UniffiCleaner$Cleanable cleanable;
   /**
    * Flips from false to true on the first destroy() call. This makes destroy's decrement of
    * callCounter happen once, however many times destroy() or close() is called.
    */
   private final AtomicBoolean wasDestroyed = new AtomicBoolean(false);
   /**
    * Reference count for the native object. It starts at 1 for the object's own share, each
    * in-flight method adds one, and destroy() removes the initial one. Example: a fresh object has
    * 1, it is 2 during bold(), 1 after bold(), and 0 after destroy(), at which point cleanup runs.
    * Once the count is zero, methods return null instead of calling native code.
    */
   private final AtomicLong callCounter = new AtomicLong(1);

   /**
    * Synchronized, so concurrent close() calls run one at a time. destroy() itself relies on
    * wasDestroyed, not on this lock, to drop its share only once.
    */
   @Override
   public final synchronized void close() {
      // close() adds nothing beyond destroy(), so closing twice, or closing after destroy(), has
      // no further effect.
      this.destroy();
   }

   /**
    * Takes an existing native handle and registers this instance with the library cleaner.
    */
   public ComposerModel(long handle) {
      this.handle = handle;
      // The action is built from the handle and a literal 0 and holds no reference to this
      // instance, so registering it does not keep the ComposerModel reachable.
      this.cleanable = UniffiLib.getCLEANER$library().register(this, new ComposerModel$UniffiCleanAction(handle, 0));
   }

   /**
    * Returns a new native handle for the same object, obtained from the clone function. Each
    * editing or query method below calls this inside its counted section and passes the clone, not
    * handle, to its native function.
    */
   public final long uniffiCloneHandle() {
      try {
         long handle = this.handle;
         // A zero handle has nothing to clone, so this throws InternalException, which the catch
         // below rethrows unchanged.
         if (handle == 0L) {
            throw new InternalException("uniffiCloneHandle() called on NoHandle object");
         }
         // A fresh status object is used for each native call; the native function fills it in,
         // and the check after the call reads it.
         UniffiRustCallStatus status = new UniffiRustCallStatus();
         long clonedHandle = UniffiLib.INSTANCE.uniffi_uniffi_wysiwyg_composer_fn_clone_composermodel(handle, status);
         // Checked with UniffiNullRustCallStatusErrorHandler, the handler used by most methods
         // here. Only setContentFromHtml and setContentFromMarkdown pass DomCreationException's
         // handler instead.
         Wysiwyg_composerKt._access$uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler.INSTANCE, status);
         return clonedHandle;
      } catch (Throwable thrown) {
         // rethrow throws the same throwable, so checked exceptions pass out without being
         // declared or wrapped; the throw keyword only satisfies the compiler.
         throw rethrow(thrown);
      }
   }

   /**
    * Returns the state of each composer action as a map lifted from the RustBuffer the native side
    * returns. It returns null if the object is already destroyed or the counter is saturated.
    */
   public final Map<ComposerAction, ActionState> actionStates() {
      AtomicLong callCounter = this.callCounter;

      // Take a call reference so the native object cannot be freed while in use.
      long count;
      // Compare-and-set loop. It reads the counter, rejects the two refused states, then tries to
      // store count + 1. If another thread changed the counter in between, the set fails and the
      // loop reads again. This keeps a call from raising a counter that destroy() or a finishing
      // call has just taken to zero.
      do {
         count = callCounter.get();
         // Zero means destroy() and every in-flight call have released their shares and cleanup
         // may have run, so the handle must not be used. The method returns null without any
         // native call.
         if (count == 0L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel object has already been destroyed");
            return null;
         }

         // This value is Long.MAX_VALUE. Adding one would wrap to a negative count, so the call is
         // refused instead of corrupting the reference count.
         if (count == 9223372036854775807L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel call counter would overflow");
            return null;
         }
      } while (!callCounter.compareAndSet(count, count + 1L));

      // Filled by the native call. If that call or the status check throws, the finally still
      // releases the reference and the exception propagates before the lift.
      RustBuffer.ByValue result;
      try {
         // The handle is cloned while this call's reference is held, so cleanup cannot run between
         // the counter check and the clone.
         long clonedHandle = uniffiCloneHandle();
         UniffiRustCallStatus status = new UniffiRustCallStatus();
         result = UniffiLib.INSTANCE.uniffi_uniffi_wysiwyg_composer_fn_method_composermodel_action_states(clonedHandle, status);
         // Throws on a failure status before result is used, so the lift below sees only buffers
         // from successful calls.
         Wysiwyg_composerKt._access$uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler.INSTANCE, status);
      } finally {
         // Releases this call's share. If destroy() ran while the call was in flight, this
         // decrement is the one that reaches zero, so cleanup happens here instead of in
         // destroy(). Example: the counter is 2 during the call, destroy() drops it to 1, and this
         // line drops it to 0 and cleans.
         if (callCounter.decrementAndGet() == 0L) {
            UniffiCleaner$Cleanable cleanable = this.cleanable;
            if (cleanable != null) {
               cleanable.clean();
            }
         }

      }

      // Lifting runs after the reference is released. It reads the returned buffer through
      // FfiConverterMapTypeComposerActionTypeActionState and does not touch the handle.
      return (Map<ComposerAction, ActionState>) FfiConverterMapTypeComposerActionTypeActionState.INSTANCE.lift(result);
   }

   /**
    * Calls the native backspace function and wraps the long it returns in a ComposerUpdate. The
    * counting, cloning and status-check sequence is the same as in actionStates.
    */
   public final ComposerUpdate backspace() {
      AtomicLong callCounter = this.callCounter;

      long count;
      do {
         count = callCounter.get();
         if (count == 0L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel object has already been destroyed");
            return null;
         }

         if (count == 9223372036854775807L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel call counter would overflow");
            return null;
         }
      } while (!callCounter.compareAndSet(count, count + 1L));

      long result;
      try {
         // No Java-side arguments; the cloned handle and the status are the only inputs to the
         // native call.
         long clonedHandle = uniffiCloneHandle();
         UniffiRustCallStatus status = new UniffiRustCallStatus();
         result = UniffiLib.INSTANCE.uniffi_uniffi_wysiwyg_composer_fn_method_composermodel_backspace(clonedHandle, status);
         Wysiwyg_composerKt._access$uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler.INSTANCE, status);
      } finally {
         if (callCounter.decrementAndGet() == 0L) {
            UniffiCleaner$Cleanable cleanable = this.cleanable;
            if (cleanable != null) {
               cleanable.clean();
            }
         }

      }

      // The long from the native call becomes the ComposerUpdate. If the status check threw, this
      // line is never reached and no update is built.
      return new ComposerUpdate(result);
   }

   /**
    * Calls the native bold function. Like every ComposerUpdate method here, it returns null
    * instead of throwing when the counter shows the object is destroyed or saturated.
    */
   public final ComposerUpdate bold() {
      AtomicLong callCounter = this.callCounter;

      long count;
      do {
         count = callCounter.get();
         if (count == 0L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel object has already been destroyed");
            return null;
         }

         if (count == 9223372036854775807L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel call counter would overflow");
            return null;
         }
      } while (!callCounter.compareAndSet(count, count + 1L));

      long result;
      try {
         // Cloning comes after the counter increment. In the other order, destroy() could drop the
         // count to zero and run cleanup between the clone and the increment.
         long clonedHandle = uniffiCloneHandle();
         UniffiRustCallStatus status = new UniffiRustCallStatus();
         result = UniffiLib.INSTANCE.uniffi_uniffi_wysiwyg_composer_fn_method_composermodel_bold(clonedHandle, status);
         Wysiwyg_composerKt._access$uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler.INSTANCE, status);
      } finally {
         if (callCounter.decrementAndGet() == 0L) {
            UniffiCleaner$Cleanable cleanable = this.cleanable;
            if (cleanable != null) {
               cleanable.clean();
            }
         }

      }

      return new ComposerUpdate(result);
   }

   /**
    * Forwards to the native code_block function with only the cloned handle and status.
    */
   public final ComposerUpdate codeBlock() {
      AtomicLong callCounter = this.callCounter;

      long count;
      do {
         count = callCounter.get();
         if (count == 0L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel object has already been destroyed");
            return null;
         }

         if (count == 9223372036854775807L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel call counter would overflow");
            return null;
         }
      } while (!callCounter.compareAndSet(count, count + 1L));

      long result;
      try {
         long clonedHandle = uniffiCloneHandle();
         UniffiRustCallStatus status = new UniffiRustCallStatus();
         result = UniffiLib.INSTANCE.uniffi_uniffi_wysiwyg_composer_fn_method_composermodel_code_block(clonedHandle, status);
         Wysiwyg_composerKt._access$uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler.INSTANCE, status);
      } finally {
         // Same release rule as every method: the decrement that reaches zero, whether here or in
         // destroy(), is the one that calls clean().
         if (callCounter.decrementAndGet() == 0L) {
            UniffiCleaner$Cleanable cleanable = this.cleanable;
            if (cleanable != null) {
               cleanable.clean();
            }
         }

      }

      return new ComposerUpdate(result);
   }

   /**
    * Calls the native delete function. It matches backspace apart from the function called.
    */
   public final ComposerUpdate delete() {
      AtomicLong callCounter = this.callCounter;

      long count;
      do {
         count = callCounter.get();
         if (count == 0L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel object has already been destroyed");
            return null;
         }

         if (count == 9223372036854775807L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel call counter would overflow");
            return null;
         }
      } while (!callCounter.compareAndSet(count, count + 1L));

      long result;
      try {
         long clonedHandle = uniffiCloneHandle();
         UniffiRustCallStatus status = new UniffiRustCallStatus();
         result = UniffiLib.INSTANCE.uniffi_uniffi_wysiwyg_composer_fn_method_composermodel_delete(clonedHandle, status);
         Wysiwyg_composerKt._access$uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler.INSTANCE, status);
      } finally {
         if (callCounter.decrementAndGet() == 0L) {
            UniffiCleaner$Cleanable cleanable = this.cleanable;
            if (cleanable != null) {
               cleanable.clean();
            }
         }

      }

      return new ComposerUpdate(result);
   }

   /**
    * Passes the start and end ints unchanged to the native delete_in function. No range or
    * ordering check happens on the Java side, so start greater than end, or negative values, reach
    * the native call as given.
    */
   public final ComposerUpdate deleteIn_feOb9K0(int startUtf16Codeunit, int endUtf16Codeunit) {
      AtomicLong callCounter = this.callCounter;

      long count;
      do {
         count = callCounter.get();
         if (count == 0L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel object has already been destroyed");
            return null;
         }

         if (count == 9223372036854775807L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel call counter would overflow");
            return null;
         }
      } while (!callCounter.compareAndSet(count, count + 1L));

      long result;
      try {
         long clonedHandle = uniffiCloneHandle();
         UniffiRustCallStatus status = new UniffiRustCallStatus();
         // The two positions follow the cloned handle in the same order as the Java parameters.
         result = UniffiLib.INSTANCE.uniffi_uniffi_wysiwyg_composer_fn_method_composermodel_delete_in(clonedHandle, startUtf16Codeunit, endUtf16Codeunit, status);
         Wysiwyg_composerKt._access$uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler.INSTANCE, status);
      } finally {
         if (callCounter.decrementAndGet() == 0L) {
            UniffiCleaner$Cleanable cleanable = this.cleanable;
            if (cleanable != null) {
               cleanable.clean();
            }
         }

      }

      return new ComposerUpdate(result);
   }

   /**
    * Drops the object's initial share of callCounter at most once. With no calls in flight, the
    * counter goes from 1 to 0 and cleanup runs here. With one call in flight, it goes from 2 to 1
    * and cleanup waits for that call's finally. Later destroy() or close() calls find wasDestroyed
    * already true and do nothing.
    */
   public final void destroy() {
      // The && short-circuits: when compareAndSet fails, the decrement is skipped, so a repeated
      // destroy() cannot remove a share held by an in-flight call.
      if (this.wasDestroyed.compareAndSet(false, true) && this.callCounter.decrementAndGet() == 0L) {
         UniffiCleaner$Cleanable cleanable = this.cleanable;
         if (cleanable != null) {
            cleanable.clean();
         }
      }
   }

   /**
    * Calls the native enter function and wraps the result; it takes no Java-side arguments.
    */
   public final ComposerUpdate enter() {
      AtomicLong callCounter = this.callCounter;

      long count;
      do {
         count = callCounter.get();
         if (count == 0L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel object has already been destroyed");
            return null;
         }

         if (count == 9223372036854775807L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel call counter would overflow");
            return null;
         }
      } while (!callCounter.compareAndSet(count, count + 1L));

      long result;
      try {
         long clonedHandle = uniffiCloneHandle();
         UniffiRustCallStatus status = new UniffiRustCallStatus();
         result = UniffiLib.INSTANCE.uniffi_uniffi_wysiwyg_composer_fn_method_composermodel_enter(clonedHandle, status);
         Wysiwyg_composerKt._access$uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler.INSTANCE, status);
      } finally {
         if (callCounter.decrementAndGet() == 0L) {
            UniffiCleaner$Cleanable cleanable = this.cleanable;
            if (cleanable != null) {
               cleanable.clean();
            }
         }

      }

      return new ComposerUpdate(result);
   }

   /**
    * Returns the content as a String decoded from the UTF-8 bytes in the returned RustBuffer. It
    * returns null when the object is destroyed or the counter is saturated.
    */
   public final String getContentAsHtml() {
      AtomicLong callCounter = this.callCounter;

      long count;
      do {
         count = callCounter.get();
         if (count == 0L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel object has already been destroyed");
            return null;
         }

         if (count == 9223372036854775807L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel call counter would overflow");
            return null;
         }
      } while (!callCounter.compareAndSet(count, count + 1L));

      RustBuffer.ByValue result;
      try {
         long clonedHandle = uniffiCloneHandle();
         UniffiRustCallStatus status = new UniffiRustCallStatus();
         // The native getter returns a RustBuffer by value instead of a long, so the conversion
         // below differs from the ComposerUpdate methods.
         result = UniffiLib.INSTANCE.uniffi_uniffi_wysiwyg_composer_fn_method_composermodel_get_content_as_html(clonedHandle, status);
         Wysiwyg_composerKt._access$uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler.INSTANCE, status);
      } finally {
         if (callCounter.decrementAndGet() == 0L) {
            UniffiCleaner$Cleanable cleanable = this.cleanable;
            if (cleanable != null) {
               cleanable.clean();
            }
         }

      }

      try {
         // Copies len bytes from the native buffer into a Java array before decoding, so the
         // String does not depend on the buffer once it is freed.
         byte[] bytes = new byte[(int) result.len];
         result.asByteBuffer().get(bytes);
         // new String with a Charset replaces malformed byte sequences with the replacement
         // character instead of throwing.
         return new String(bytes, Charsets.UTF_8);
      } finally {
         // Frees the native buffer in finally, so it is released even if the copy or decoding
         // throws. result must not be read after this.
         RustBuffer$Companion.free$library(result);
      }
   }

   /**
    * Same buffer-to-String path as getContentAsHtml, calling the native markdown getter instead.
    */
   public final String getContentAsMarkdown() {
      AtomicLong callCounter = this.callCounter;

      long count;
      do {
         count = callCounter.get();
         if (count == 0L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel object has already been destroyed");
            return null;
         }

         if (count == 9223372036854775807L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel call counter would overflow");
            return null;
         }
      } while (!callCounter.compareAndSet(count, count + 1L));

      RustBuffer.ByValue result;
      try {
         long clonedHandle = uniffiCloneHandle();
         UniffiRustCallStatus status = new UniffiRustCallStatus();
         result = UniffiLib.INSTANCE.uniffi_uniffi_wysiwyg_composer_fn_method_composermodel_get_content_as_markdown(clonedHandle, status);
         Wysiwyg_composerKt._access$uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler.INSTANCE, status);
      } finally {
         if (callCounter.decrementAndGet() == 0L) {
            UniffiCleaner$Cleanable cleanable = this.cleanable;
            if (cleanable != null) {
               cleanable.clean();
            }
         }

      }

      try {
         // An empty result has len 0, so this allocates a zero-length array and the method returns
         // an empty string, not null.
         byte[] bytes = new byte[(int) result.len];
         result.asByteBuffer().get(bytes);
         return new String(bytes, Charsets.UTF_8);
      } finally {
         RustBuffer$Companion.free$library(result);
      }
   }

   /**
    * Calls the native message-HTML getter; the copy, decode and free steps follow
    * getContentAsHtml.
    */
   public final String getContentAsMessageHtml() {
      AtomicLong callCounter = this.callCounter;

      long count;
      do {
         count = callCounter.get();
         if (count == 0L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel object has already been destroyed");
            return null;
         }

         if (count == 9223372036854775807L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel call counter would overflow");
            return null;
         }
      } while (!callCounter.compareAndSet(count, count + 1L));

      RustBuffer.ByValue result;
      try {
         long clonedHandle = uniffiCloneHandle();
         UniffiRustCallStatus status = new UniffiRustCallStatus();
         result = UniffiLib.INSTANCE.uniffi_uniffi_wysiwyg_composer_fn_method_composermodel_get_content_as_message_html(clonedHandle, status);
         Wysiwyg_composerKt._access$uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler.INSTANCE, status);
      } finally {
         if (callCounter.decrementAndGet() == 0L) {
            UniffiCleaner$Cleanable cleanable = this.cleanable;
            if (cleanable != null) {
               cleanable.clean();
            }
         }

      }

      try {
         byte[] bytes = new byte[(int) result.len];
         result.asByteBuffer().get(bytes);
         return new String(bytes, Charsets.UTF_8);
      } finally {
         RustBuffer$Companion.free$library(result);
      }
   }

   /**
    * Calls the native message-markdown getter, with the same decode-then-free sequence as the
    * other String getters.
    */
   public final String getContentAsMessageMarkdown() {
      AtomicLong callCounter = this.callCounter;

      long count;
      do {
         count = callCounter.get();
         if (count == 0L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel object has already been destroyed");
            return null;
         }

         if (count == 9223372036854775807L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel call counter would overflow");
            return null;
         }
      } while (!callCounter.compareAndSet(count, count + 1L));

      RustBuffer.ByValue result;
      try {
         long clonedHandle = uniffiCloneHandle();
         UniffiRustCallStatus status = new UniffiRustCallStatus();
         result = UniffiLib.INSTANCE.uniffi_uniffi_wysiwyg_composer_fn_method_composermodel_get_content_as_message_markdown(clonedHandle, status);
         Wysiwyg_composerKt._access$uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler.INSTANCE, status);
      } finally {
         if (callCounter.decrementAndGet() == 0L) {
            UniffiCleaner$Cleanable cleanable = this.cleanable;
            if (cleanable != null) {
               cleanable.clean();
            }
         }

      }

      try {
         byte[] bytes = new byte[(int) result.len];
         result.asByteBuffer().get(bytes);
         return new String(bytes, Charsets.UTF_8);
      } finally {
         RustBuffer$Companion.free$library(result);
      }
   }

   /**
    * Calls the native plain-text getter and decodes the bytes as UTF-8.
    */
   public final String getContentAsPlainText() {
      AtomicLong callCounter = this.callCounter;

      long count;
      do {
         count = callCounter.get();
         if (count == 0L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel object has already been destroyed");
            return null;
         }

         if (count == 9223372036854775807L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel call counter would overflow");
            return null;
         }
      } while (!callCounter.compareAndSet(count, count + 1L));

      RustBuffer.ByValue result;
      try {
         long clonedHandle = uniffiCloneHandle();
         UniffiRustCallStatus status = new UniffiRustCallStatus();
         result = UniffiLib.INSTANCE.uniffi_uniffi_wysiwyg_composer_fn_method_composermodel_get_content_as_plain_text(clonedHandle, status);
         Wysiwyg_composerKt._access$uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler.INSTANCE, status);
      } finally {
         if (callCounter.decrementAndGet() == 0L) {
            UniffiCleaner$Cleanable cleanable = this.cleanable;
            if (cleanable != null) {
               cleanable.clean();
            }
         }

      }

      try {
         // Example: a buffer of len 2 holding the UTF-8 bytes of "é" gives a one-char String after
         // decoding.
         byte[] bytes = new byte[(int) result.len];
         result.asByteBuffer().get(bytes);
         return new String(bytes, Charsets.UTF_8);
      } finally {
         RustBuffer$Companion.free$library(result);
      }
   }

   /**
    * Hands the returned RustBuffer whole to FfiConverterTypeLinkAction.lift and casts the result.
    * Unlike the String getters, no free call appears in this method.
    */
   public final LinkAction getLinkAction() {
      AtomicLong callCounter = this.callCounter;

      long count;
      do {
         count = callCounter.get();
         if (count == 0L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel object has already been destroyed");
            return null;
         }

         if (count == 9223372036854775807L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel call counter would overflow");
            return null;
         }
      } while (!callCounter.compareAndSet(count, count + 1L));

      RustBuffer.ByValue result;
      try {
         long clonedHandle = uniffiCloneHandle();
         UniffiRustCallStatus status = new UniffiRustCallStatus();
         result = UniffiLib.INSTANCE.uniffi_uniffi_wysiwyg_composer_fn_method_composermodel_get_link_action(clonedHandle, status);
         Wysiwyg_composerKt._access$uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler.INSTANCE, status);
      } finally {
         if (callCounter.decrementAndGet() == 0L) {
            UniffiCleaner$Cleanable cleanable = this.cleanable;
            if (cleanable != null) {
               cleanable.clean();
            }
         }

      }

      // Runs after the reference is released, like the other lifts; if the object was destroyed
      // meanwhile, the buffer is still read.
      return (LinkAction) FfiConverterTypeLinkAction.INSTANCE.lift(result);
   }

   /**
    * Lifts the returned RustBuffer into a MentionsState through FfiConverterTypeMentionsState. The
    * counting and status check match getLinkAction.
    */
   public final MentionsState getMentionsState() {
      AtomicLong callCounter = this.callCounter;

      long count;
      do {
         count = callCounter.get();
         if (count == 0L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel object has already been destroyed");
            return null;
         }

         if (count == 9223372036854775807L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel call counter would overflow");
            return null;
         }
      } while (!callCounter.compareAndSet(count, count + 1L));

      RustBuffer.ByValue result;
      try {
         long clonedHandle = uniffiCloneHandle();
         UniffiRustCallStatus status = new UniffiRustCallStatus();
         result = UniffiLib.INSTANCE.uniffi_uniffi_wysiwyg_composer_fn_method_composermodel_get_mentions_state(clonedHandle, status);
         Wysiwyg_composerKt._access$uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler.INSTANCE, status);
      } finally {
         if (callCounter.decrementAndGet() == 0L) {
            UniffiCleaner$Cleanable cleanable = this.cleanable;
            if (cleanable != null) {
               cleanable.clean();
            }
         }

      }

      return (MentionsState) FfiConverterTypeMentionsState.INSTANCE.lift(result);
   }

   /**
    * Calls the native indent function and wraps the result.
    */
   public final ComposerUpdate indent() {
      AtomicLong callCounter = this.callCounter;

      long count;
      do {
         count = callCounter.get();
         if (count == 0L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel object has already been destroyed");
            return null;
         }

         if (count == 9223372036854775807L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel call counter would overflow");
            return null;
         }
      } while (!callCounter.compareAndSet(count, count + 1L));

      long result;
      try {
         long clonedHandle = uniffiCloneHandle();
         UniffiRustCallStatus status = new UniffiRustCallStatus();
         result = UniffiLib.INSTANCE.uniffi_uniffi_wysiwyg_composer_fn_method_composermodel_indent(clonedHandle, status);
         Wysiwyg_composerKt._access$uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler.INSTANCE, status);
      } finally {
         if (callCounter.decrementAndGet() == 0L) {
            UniffiCleaner$Cleanable cleanable = this.cleanable;
            if (cleanable != null) {
               cleanable.clean();
            }
         }

      }

      return new ComposerUpdate(result);
   }

   /**
    * Calls the native inline_code function and wraps the result.
    */
   public final ComposerUpdate inlineCode() {
      AtomicLong callCounter = this.callCounter;

      long count;
      do {
         count = callCounter.get();
         if (count == 0L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel object has already been destroyed");
            return null;
         }

         if (count == 9223372036854775807L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel call counter would overflow");
            return null;
         }
      } while (!callCounter.compareAndSet(count, count + 1L));

      long result;
      try {
         long clonedHandle = uniffiCloneHandle();
         UniffiRustCallStatus status = new UniffiRustCallStatus();
         result = UniffiLib.INSTANCE.uniffi_uniffi_wysiwyg_composer_fn_method_composermodel_inline_code(clonedHandle, status);
         Wysiwyg_composerKt._access$uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler.INSTANCE, status);
      } finally {
         if (callCounter.decrementAndGet() == 0L) {
            UniffiCleaner$Cleanable cleanable = this.cleanable;
            if (cleanable != null) {
               cleanable.clean();
            }
         }

      }

      return new ComposerUpdate(result);
   }

   /**
    * Lowers the SuggestionPattern into a RustBuffer inside the counted section, so a failure while
    * lowering still releases the call reference in finally.
    */
   public final ComposerUpdate insertAtRoomMentionAtSuggestion(SuggestionPattern suggestion) {
      AtomicLong callCounter = this.callCounter;

      long count;
      do {
         count = callCounter.get();
         if (count == 0L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel object has already been destroyed");
            return null;
         }

         if (count == 9223372036854775807L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel call counter would overflow");
            return null;
         }
      } while (!callCounter.compareAndSet(count, count + 1L));

      long result;
      try {
         long clonedHandle = uniffiCloneHandle();
         UniffiRustCallStatus status = new UniffiRustCallStatus();
         // The suggestion is lowered in the argument list, after the handle has been cloned.
         result = UniffiLib.INSTANCE.uniffi_uniffi_wysiwyg_composer_fn_method_composermodel_insert_at_room_mention_at_suggestion(clonedHandle, FfiConverterTypeSuggestionPattern.INSTANCE.lowerIntoRustBuffer(suggestion), status);
         Wysiwyg_composerKt._access$uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler.INSTANCE, status);
      } finally {
         if (callCounter.decrementAndGet() == 0L) {
            UniffiCleaner$Cleanable cleanable = this.cleanable;
            if (cleanable != null) {
               cleanable.clean();
            }
         }

      }

      return new ComposerUpdate(result);
   }

   /**
    * Sends url, text and the suggestion to the native insert_mention_at_suggestion function.
    * attributes is fixed to EmptyList.INSTANCE and is not a parameter, so an empty attribute
    * sequence is always sent.
    */
   public final ComposerUpdate insertMentionAtSuggestion(String url, String text, SuggestionPattern suggestion) {
      EmptyList attributes = EmptyList.INSTANCE;
      AtomicLong callCounter = this.callCounter;

      long count;
      do {
         count = callCounter.get();
         if (count == 0L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel object has already been destroyed");
            return null;
         }

         if (count == 9223372036854775807L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel call counter would overflow");
            return null;
         }
      } while (!callCounter.compareAndSet(count, count + 1L));

      long result;
      try {
         long clonedHandle = uniffiCloneHandle();
         UniffiRustCallStatus status = new UniffiRustCallStatus();
         // Arguments are lowered left to right: url, text, suggestion, then the empty attribute
         // sequence, all after the clone.
         result = UniffiLib.INSTANCE.uniffi_uniffi_wysiwyg_composer_fn_method_composermodel_insert_mention_at_suggestion(clonedHandle, FfiConverterString.lower(url), FfiConverterString.lower(text), FfiConverterTypeSuggestionPattern.INSTANCE.lowerIntoRustBuffer(suggestion), FfiConverterSequenceTypeAttribute.INSTANCE.lowerIntoRustBuffer(attributes), status);
         Wysiwyg_composerKt._access$uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler.INSTANCE, status);
      } finally {
         if (callCounter.decrementAndGet() == 0L) {
            UniffiCleaner$Cleanable cleanable = this.cleanable;
            if (cleanable != null) {
               cleanable.clean();
            }
         }

      }

      return new ComposerUpdate(result);
   }

   /**
    * Calls the native italic function and wraps the result.
    */
   public final ComposerUpdate italic() {
      AtomicLong callCounter = this.callCounter;

      long count;
      do {
         count = callCounter.get();
         if (count == 0L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel object has already been destroyed");
            return null;
         }

         if (count == 9223372036854775807L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel call counter would overflow");
            return null;
         }
      } while (!callCounter.compareAndSet(count, count + 1L));

      long result;
      try {
         long clonedHandle = uniffiCloneHandle();
         UniffiRustCallStatus status = new UniffiRustCallStatus();
         result = UniffiLib.INSTANCE.uniffi_uniffi_wysiwyg_composer_fn_method_composermodel_italic(clonedHandle, status);
         Wysiwyg_composerKt._access$uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler.INSTANCE, status);
      } finally {
         if (callCounter.decrementAndGet() == 0L) {
            UniffiCleaner$Cleanable cleanable = this.cleanable;
            if (cleanable != null) {
               cleanable.clean();
            }
         }

      }

      return new ComposerUpdate(result);
   }

   /**
    * Calls the native ordered_list function and wraps the result.
    */
   public final ComposerUpdate orderedList() {
      AtomicLong callCounter = this.callCounter;

      long count;
      do {
         count = callCounter.get();
         if (count == 0L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel object has already been destroyed");
            return null;
         }

         if (count == 9223372036854775807L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel call counter would overflow");
            return null;
         }
      } while (!callCounter.compareAndSet(count, count + 1L));

      long result;
      try {
         long clonedHandle = uniffiCloneHandle();
         UniffiRustCallStatus status = new UniffiRustCallStatus();
         result = UniffiLib.INSTANCE.uniffi_uniffi_wysiwyg_composer_fn_method_composermodel_ordered_list(clonedHandle, status);
         Wysiwyg_composerKt._access$uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler.INSTANCE, status);
      } finally {
         if (callCounter.decrementAndGet() == 0L) {
            UniffiCleaner$Cleanable cleanable = this.cleanable;
            if (cleanable != null) {
               cleanable.clean();
            }
         }

      }

      return new ComposerUpdate(result);
   }

   /**
    * Calls the native quote function and wraps the result.
    */
   public final ComposerUpdate quote() {
      AtomicLong callCounter = this.callCounter;

      long count;
      do {
         count = callCounter.get();
         if (count == 0L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel object has already been destroyed");
            return null;
         }

         if (count == 9223372036854775807L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel call counter would overflow");
            return null;
         }
      } while (!callCounter.compareAndSet(count, count + 1L));

      long result;
      try {
         long clonedHandle = uniffiCloneHandle();
         UniffiRustCallStatus status = new UniffiRustCallStatus();
         result = UniffiLib.INSTANCE.uniffi_uniffi_wysiwyg_composer_fn_method_composermodel_quote(clonedHandle, status);
         Wysiwyg_composerKt._access$uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler.INSTANCE, status);
      } finally {
         if (callCounter.decrementAndGet() == 0L) {
            UniffiCleaner$Cleanable cleanable = this.cleanable;
            if (cleanable != null) {
               cleanable.clean();
            }
         }

      }

      return new ComposerUpdate(result);
   }

   /**
    * Calls the native redo function and wraps the result. Each call is independent: no state about
    * earlier undo or redo calls is kept on the Java side.
    */
   public final ComposerUpdate redo() {
      AtomicLong callCounter = this.callCounter;

      long count;
      do {
         count = callCounter.get();
         if (count == 0L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel object has already been destroyed");
            return null;
         }

         if (count == 9223372036854775807L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel call counter would overflow");
            return null;
         }
      } while (!callCounter.compareAndSet(count, count + 1L));

      long result;
      try {
         long clonedHandle = uniffiCloneHandle();
         UniffiRustCallStatus status = new UniffiRustCallStatus();
         result = UniffiLib.INSTANCE.uniffi_uniffi_wysiwyg_composer_fn_method_composermodel_redo(clonedHandle, status);
         Wysiwyg_composerKt._access$uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler.INSTANCE, status);
      } finally {
         if (callCounter.decrementAndGet() == 0L) {
            UniffiCleaner$Cleanable cleanable = this.cleanable;
            if (cleanable != null) {
               cleanable.clean();
            }
         }

      }

      return new ComposerUpdate(result);
   }

   /**
    * Calls the native remove_links function and wraps the result.
    */
   public final ComposerUpdate removeLinks() {
      AtomicLong callCounter = this.callCounter;

      long count;
      do {
         count = callCounter.get();
         if (count == 0L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel object has already been destroyed");
            return null;
         }

         if (count == 9223372036854775807L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel call counter would overflow");
            return null;
         }
      } while (!callCounter.compareAndSet(count, count + 1L));

      long result;
      try {
         long clonedHandle = uniffiCloneHandle();
         UniffiRustCallStatus status = new UniffiRustCallStatus();
         result = UniffiLib.INSTANCE.uniffi_uniffi_wysiwyg_composer_fn_method_composermodel_remove_links(clonedHandle, status);
         Wysiwyg_composerKt._access$uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler.INSTANCE, status);
      } finally {
         if (callCounter.decrementAndGet() == 0L) {
            UniffiCleaner$Cleanable cleanable = this.cleanable;
            if (cleanable != null) {
               cleanable.clean();
            }
         }

      }

      return new ComposerUpdate(result);
   }

   /**
    * Encodes newText to UTF-8 by hand, copies it into a RustBuffer of matching size and passes it
    * to the native replace_text function. It throws CharacterCodingException when the text cannot
    * be encoded.
    */
   public final ComposerUpdate replaceText(String newText) throws CharacterCodingException {
      AtomicLong callCounter = this.callCounter;

      long count;
      do {
         count = callCounter.get();
         if (count == 0L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel object has already been destroyed");
            return null;
         }

         if (count == 9223372036854775807L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel call counter would overflow");
            return null;
         }
      } while (!callCounter.compareAndSet(count, count + 1L));

      long result;
      try {
         long clonedHandle = uniffiCloneHandle();
         UniffiRustCallStatus status = new UniffiRustCallStatus();
         // Encode the text as UTF-8 into a freshly allocated Rust buffer.
         CharsetEncoder encoder = Charsets.UTF_8.newEncoder();
         // REPORT makes encode throw on malformed input, such as a lone surrogate char, instead of
         // substituting. The throw happens inside the try, so the finally still releases the call
         // reference.
         encoder.onMalformedInput(CodingErrorAction.REPORT);
         // The returned buffer is positioned at 0 with a limit equal to the encoded byte count,
         // which is why limit() sizes the allocation.
         ByteBuffer encoded = encoder.encode(CharBuffer.wrap(newText));
         // The size is the UTF-8 byte count, not newText.length(). For "é", length is 1 but limit
         // is 2; for an emoji stored as a surrogate pair, length is 2 but limit is 4.
         RustBuffer.ByValue textBuffer = RustBuffer$Companion.alloc_VKZWuLQ$library(encoded.limit());
         // put copies all remaining bytes of encoded into the native buffer, whose size was set to
         // match exactly.
         textBuffer.asByteBuffer().put(encoded);
         result = UniffiLib.INSTANCE.uniffi_uniffi_wysiwyg_composer_fn_method_composermodel_replace_text(clonedHandle, textBuffer, status);
         Wysiwyg_composerKt._access$uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler.INSTANCE, status);
      } finally {
         if (callCounter.decrementAndGet() == 0L) {
            UniffiCleaner$Cleanable cleanable = this.cleanable;
            if (cleanable != null) {
               cleanable.clean();
            }
         }

      }

      return new ComposerUpdate(result);
   }

   /**
    * Combines the encoding steps of replaceText with the two int positions of deleteIn; positions
    * are passed unchecked.
    */
   public final ComposerUpdate replaceTextIn_BltQuoY(int startUtf16Codeunit, int endUtf16Codeunit, String newText) throws CharacterCodingException {
      AtomicLong callCounter = this.callCounter;

      long count;
      do {
         count = callCounter.get();
         if (count == 0L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel object has already been destroyed");
            return null;
         }

         if (count == 9223372036854775807L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel call counter would overflow");
            return null;
         }
      } while (!callCounter.compareAndSet(count, count + 1L));

      long result;
      try {
         long clonedHandle = uniffiCloneHandle();
         UniffiRustCallStatus status = new UniffiRustCallStatus();
         CharsetEncoder encoder = Charsets.UTF_8.newEncoder();
         encoder.onMalformedInput(CodingErrorAction.REPORT);
         ByteBuffer encoded = encoder.encode(CharBuffer.wrap(newText));
         RustBuffer.ByValue textBuffer = RustBuffer$Companion.alloc_VKZWuLQ$library(encoded.limit());
         textBuffer.asByteBuffer().put(encoded);
         // The native argument order differs from the Java signature: the text buffer comes first,
         // then start and end.
         result = UniffiLib.INSTANCE.uniffi_uniffi_wysiwyg_composer_fn_method_composermodel_replace_text_in(clonedHandle, textBuffer, startUtf16Codeunit, endUtf16Codeunit, status);
         Wysiwyg_composerKt._access$uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler.INSTANCE, status);
      } finally {
         if (callCounter.decrementAndGet() == 0L) {
            UniffiCleaner$Cleanable cleanable = this.cleanable;
            if (cleanable != null) {
               cleanable.clean();
            }
         }

      }

      return new ComposerUpdate(result);
   }

   /**
    * Encodes newText like replaceText, lowers the suggestion, and passes a fixed byte value of 1
    * as the last native argument before the status. Callers cannot change that value.
    */
   public final ComposerUpdate replaceTextSuggestion(String newText, SuggestionPattern suggestion) throws CharacterCodingException {
      AtomicLong callCounter = this.callCounter;

      long count;
      do {
         count = callCounter.get();
         if (count == 0L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel object has already been destroyed");
            return null;
         }

         if (count == 9223372036854775807L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel call counter would overflow");
            return null;
         }
      } while (!callCounter.compareAndSet(count, count + 1L));

      long result;
      try {
         long clonedHandle = uniffiCloneHandle();
         UniffiRustCallStatus status = new UniffiRustCallStatus();
         CharsetEncoder encoder = Charsets.UTF_8.newEncoder();
         encoder.onMalformedInput(CodingErrorAction.REPORT);
         ByteBuffer encoded = encoder.encode(CharBuffer.wrap(newText));
         RustBuffer.ByValue textBuffer = RustBuffer$Companion.alloc_VKZWuLQ$library(encoded.limit());
         textBuffer.asByteBuffer().put(encoded);
         // The text is encoded before the suggestion is lowered, so an encoding failure throws
         // before FfiConverterTypeSuggestionPattern is called.
         result = UniffiLib.INSTANCE.uniffi_uniffi_wysiwyg_composer_fn_method_composermodel_replace_text_suggestion(clonedHandle, textBuffer, FfiConverterTypeSuggestionPattern.INSTANCE.lowerIntoRustBuffer(suggestion), (byte)1, status);
         Wysiwyg_composerKt._access$uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler.INSTANCE, status);
      } finally {
         if (callCounter.decrementAndGet() == 0L) {
            UniffiCleaner$Cleanable cleanable = this.cleanable;
            if (cleanable != null) {
               cleanable.clean();
            }
         }

      }

      return new ComposerUpdate(result);
   }

   /**
    * Sends the start and end positions to the native select function unchanged and wraps the
    * returned long.
    */
   public final ComposerUpdate select_feOb9K0(int startUtf16Codeunit, int endUtf16Codeunit) {
      AtomicLong callCounter = this.callCounter;

      long count;
      do {
         count = callCounter.get();
         if (count == 0L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel object has already been destroyed");
            return null;
         }

         if (count == 9223372036854775807L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel call counter would overflow");
            return null;
         }
      } while (!callCounter.compareAndSet(count, count + 1L));

      long result;
      try {
         long clonedHandle = uniffiCloneHandle();
         UniffiRustCallStatus status = new UniffiRustCallStatus();
         result = UniffiLib.INSTANCE.uniffi_uniffi_wysiwyg_composer_fn_method_composermodel_select(clonedHandle, startUtf16Codeunit, endUtf16Codeunit, status);
         Wysiwyg_composerKt._access$uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler.INSTANCE, status);
      } finally {
         if (callCounter.decrementAndGet() == 0L) {
            UniffiCleaner$Cleanable cleanable = this.cleanable;
            if (cleanable != null) {
               cleanable.clean();
            }
         }

      }

      return new ComposerUpdate(result);
   }

   /**
    * Replaces the model content from an HTML string, encoded to UTF-8 the same way as replaceText.
    */
   public final ComposerUpdate setContentFromHtml(String html) throws CharacterCodingException {
      AtomicLong callCounter = this.callCounter;

      long count;
      do {
         count = callCounter.get();
         if (count == 0L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel object has already been destroyed");
            return null;
         }

         if (count == 9223372036854775807L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel call counter would overflow");
            return null;
         }
      } while (!callCounter.compareAndSet(count, count + 1L));

      long result;
      try {
         long clonedHandle = uniffiCloneHandle();
         UniffiRustCallStatus status = new UniffiRustCallStatus();
         CharsetEncoder encoder = Charsets.UTF_8.newEncoder();
         encoder.onMalformedInput(CodingErrorAction.REPORT);
         ByteBuffer encoded = encoder.encode(CharBuffer.wrap(html));
         RustBuffer.ByValue htmlBuffer = RustBuffer$Companion.alloc_VKZWuLQ$library(encoded.limit());
         htmlBuffer.asByteBuffer().put(encoded);
         result = UniffiLib.INSTANCE.uniffi_uniffi_wysiwyg_composer_fn_method_composermodel_set_content_from_html(clonedHandle, htmlBuffer, status);
         // Unlike most methods, the status is checked with DomCreationException.ErrorHandler, so a
         // failing status for this call goes through that handler instead of the null handler.
         Wysiwyg_composerKt._access$uniffiCheckCallStatus(DomCreationException.ErrorHandler, status);
      } finally {
         if (callCounter.decrementAndGet() == 0L) {
            UniffiCleaner$Cleanable cleanable = this.cleanable;
            if (cleanable != null) {
               cleanable.clean();
            }
         }

      }

      return new ComposerUpdate(result);
   }

   /**
    * Same steps as setContentFromHtml, with the markdown text and the native
    * set_content_from_markdown function.
    */
   public final ComposerUpdate setContentFromMarkdown(String markdown) throws CharacterCodingException {
      AtomicLong callCounter = this.callCounter;

      long count;
      do {
         count = callCounter.get();
         if (count == 0L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel object has already been destroyed");
            return null;
         }

         if (count == 9223372036854775807L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel call counter would overflow");
            return null;
         }
      } while (!callCounter.compareAndSet(count, count + 1L));

      long result;
      try {
         long clonedHandle = uniffiCloneHandle();
         UniffiRustCallStatus status = new UniffiRustCallStatus();
         CharsetEncoder encoder = Charsets.UTF_8.newEncoder();
         encoder.onMalformedInput(CodingErrorAction.REPORT);
         ByteBuffer encoded = encoder.encode(CharBuffer.wrap(markdown));
         RustBuffer.ByValue markdownBuffer = RustBuffer$Companion.alloc_VKZWuLQ$library(encoded.limit());
         markdownBuffer.asByteBuffer().put(encoded);
         result = UniffiLib.INSTANCE.uniffi_uniffi_wysiwyg_composer_fn_method_composermodel_set_content_from_markdown(clonedHandle, markdownBuffer, status);
         // Shares DomCreationException's handler with setContentFromHtml; these two are the only
         // methods here that use it.
         Wysiwyg_composerKt._access$uniffiCheckCallStatus(DomCreationException.ErrorHandler, status);
      } finally {
         if (callCounter.decrementAndGet() == 0L) {
            UniffiCleaner$Cleanable cleanable = this.cleanable;
            if (cleanable != null) {
               cleanable.clean();
            }
         }

      }

      return new ComposerUpdate(result);
   }

   /**
    * Encodes newText into a RustBuffer and sends it with an attribute sequence that is always
    * empty. The encoded text is the first native argument after the handle.
    */
   public final ComposerUpdate setLink(String newText) throws CharacterCodingException {
      EmptyList attributes = EmptyList.INSTANCE;
      AtomicLong callCounter = this.callCounter;

      long count;
      do {
         count = callCounter.get();
         if (count == 0L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel object has already been destroyed");
            return null;
         }

         if (count == 9223372036854775807L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel call counter would overflow");
            return null;
         }
      } while (!callCounter.compareAndSet(count, count + 1L));

      long result;
      try {
         long clonedHandle = uniffiCloneHandle();
         UniffiRustCallStatus status = new UniffiRustCallStatus();
         CharsetEncoder encoder = Charsets.UTF_8.newEncoder();
         encoder.onMalformedInput(CodingErrorAction.REPORT);
         ByteBuffer encoded = encoder.encode(CharBuffer.wrap(newText));
         RustBuffer.ByValue textBuffer = RustBuffer$Companion.alloc_VKZWuLQ$library(encoded.limit());
         textBuffer.asByteBuffer().put(encoded);
         // The attribute list is lowered after the text buffer has been allocated and filled.
         result = UniffiLib.INSTANCE.uniffi_uniffi_wysiwyg_composer_fn_method_composermodel_set_link(clonedHandle, textBuffer, FfiConverterSequenceTypeAttribute.INSTANCE.lowerIntoRustBuffer(attributes), status);
         Wysiwyg_composerKt._access$uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler.INSTANCE, status);
      } finally {
         if (callCounter.decrementAndGet() == 0L) {
            UniffiCleaner$Cleanable cleanable = this.cleanable;
            if (cleanable != null) {
               cleanable.clean();
            }
         }

      }

      return new ComposerUpdate(result);
   }

   /**
    * Unlike setLink, this lowers url and text with FfiConverterString.lower instead of the inline
    * encoder, and it declares no CharacterCodingException.
    */
   public final ComposerUpdate setLinkWithText(String url, String text) {
      EmptyList attributes = EmptyList.INSTANCE;
      AtomicLong callCounter = this.callCounter;

      long count;
      do {
         count = callCounter.get();
         if (count == 0L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel object has already been destroyed");
            return null;
         }

         if (count == 9223372036854775807L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel call counter would overflow");
            return null;
         }
      } while (!callCounter.compareAndSet(count, count + 1L));

      long result;
      try {
         long clonedHandle = uniffiCloneHandle();
         UniffiRustCallStatus status = new UniffiRustCallStatus();
         // The attribute argument comes from EmptyList.INSTANCE, as in setLink and
         // insertMentionAtSuggestion.
         result = UniffiLib.INSTANCE.uniffi_uniffi_wysiwyg_composer_fn_method_composermodel_set_link_with_text(clonedHandle, FfiConverterString.lower(url), FfiConverterString.lower(text), FfiConverterSequenceTypeAttribute.INSTANCE.lowerIntoRustBuffer(attributes), status);
         Wysiwyg_composerKt._access$uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler.INSTANCE, status);
      } finally {
         if (callCounter.decrementAndGet() == 0L) {
            UniffiCleaner$Cleanable cleanable = this.cleanable;
            if (cleanable != null) {
               cleanable.clean();
            }
         }

      }

      return new ComposerUpdate(result);
   }

   /**
    * Calls the native strike_through function and wraps the result.
    */
   public final ComposerUpdate strikeThrough() {
      AtomicLong callCounter = this.callCounter;

      long count;
      do {
         count = callCounter.get();
         if (count == 0L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel object has already been destroyed");
            return null;
         }

         if (count == 9223372036854775807L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel call counter would overflow");
            return null;
         }
      } while (!callCounter.compareAndSet(count, count + 1L));

      long result;
      try {
         long clonedHandle = uniffiCloneHandle();
         UniffiRustCallStatus status = new UniffiRustCallStatus();
         result = UniffiLib.INSTANCE.uniffi_uniffi_wysiwyg_composer_fn_method_composermodel_strike_through(clonedHandle, status);
         Wysiwyg_composerKt._access$uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler.INSTANCE, status);
      } finally {
         if (callCounter.decrementAndGet() == 0L) {
            UniffiCleaner$Cleanable cleanable = this.cleanable;
            if (cleanable != null) {
               cleanable.clean();
            }
         }

      }

      return new ComposerUpdate(result);
   }

   /**
    * Calls the native underline function and wraps the result.
    */
   public final ComposerUpdate underline() {
      AtomicLong callCounter = this.callCounter;

      long count;
      do {
         count = callCounter.get();
         if (count == 0L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel object has already been destroyed");
            return null;
         }

         if (count == 9223372036854775807L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel call counter would overflow");
            return null;
         }
      } while (!callCounter.compareAndSet(count, count + 1L));

      long result;
      try {
         long clonedHandle = uniffiCloneHandle();
         UniffiRustCallStatus status = new UniffiRustCallStatus();
         result = UniffiLib.INSTANCE.uniffi_uniffi_wysiwyg_composer_fn_method_composermodel_underline(clonedHandle, status);
         Wysiwyg_composerKt._access$uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler.INSTANCE, status);
      } finally {
         if (callCounter.decrementAndGet() == 0L) {
            UniffiCleaner$Cleanable cleanable = this.cleanable;
            if (cleanable != null) {
               cleanable.clean();
            }
         }

      }

      return new ComposerUpdate(result);
   }

   /**
    * Calls the native undo function and wraps the result.
    */
   public final ComposerUpdate undo() {
      AtomicLong callCounter = this.callCounter;

      long count;
      do {
         count = callCounter.get();
         if (count == 0L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel object has already been destroyed");
            return null;
         }

         if (count == 9223372036854775807L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel call counter would overflow");
            return null;
         }
      } while (!callCounter.compareAndSet(count, count + 1L));

      long result;
      try {
         long clonedHandle = uniffiCloneHandle();
         UniffiRustCallStatus status = new UniffiRustCallStatus();
         result = UniffiLib.INSTANCE.uniffi_uniffi_wysiwyg_composer_fn_method_composermodel_undo(clonedHandle, status);
         Wysiwyg_composerKt._access$uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler.INSTANCE, status);
      } finally {
         if (callCounter.decrementAndGet() == 0L) {
            UniffiCleaner$Cleanable cleanable = this.cleanable;
            if (cleanable != null) {
               cleanable.clean();
            }
         }

      }

      return new ComposerUpdate(result);
   }

   /**
    * Calls the native unindent function and wraps the result.
    */
   public final ComposerUpdate unindent() {
      AtomicLong callCounter = this.callCounter;

      long count;
      do {
         count = callCounter.get();
         if (count == 0L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel object has already been destroyed");
            return null;
         }

         if (count == 9223372036854775807L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel call counter would overflow");
            return null;
         }
      } while (!callCounter.compareAndSet(count, count + 1L));

      long result;
      try {
         long clonedHandle = uniffiCloneHandle();
         UniffiRustCallStatus status = new UniffiRustCallStatus();
         result = UniffiLib.INSTANCE.uniffi_uniffi_wysiwyg_composer_fn_method_composermodel_unindent(clonedHandle, status);
         Wysiwyg_composerKt._access$uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler.INSTANCE, status);
      } finally {
         if (callCounter.decrementAndGet() == 0L) {
            UniffiCleaner$Cleanable cleanable = this.cleanable;
            if (cleanable != null) {
               cleanable.clean();
            }
         }

      }

      return new ComposerUpdate(result);
   }

   /**
    * Calls the native unordered_list function and wraps the result. It ends the methods that share
    * the count, clone, call, check and release sequence.
    */
   public final ComposerUpdate unorderedList() {
      AtomicLong callCounter = this.callCounter;

      long count;
      do {
         count = callCounter.get();
         if (count == 0L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel object has already been destroyed");
            return null;
         }

         if (count == 9223372036854775807L) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$1("ComposerModel call counter would overflow");
            return null;
         }
      } while (!callCounter.compareAndSet(count, count + 1L));

      long result;
      try {
         long clonedHandle = uniffiCloneHandle();
         UniffiRustCallStatus status = new UniffiRustCallStatus();
         result = UniffiLib.INSTANCE.uniffi_uniffi_wysiwyg_composer_fn_method_composermodel_unordered_list(clonedHandle, status);
         Wysiwyg_composerKt._access$uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler.INSTANCE, status);
      } finally {
         // Reaching zero here means destroy() was called while this method ran, so this call's
         // finally performs the cleanup.
         if (callCounter.decrementAndGet() == 0L) {
            UniffiCleaner$Cleanable cleanable = this.cleanable;
            if (cleanable != null) {
               cleanable.clean();
            }
         }

      }

      return new ComposerUpdate(result);
   }

   // Rethrows any throwable without having to declare it as checked.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The cast to T is erased at runtime, so the original throwable is thrown as is. At the call
      // site the compiler infers T as RuntimeException, and the RuntimeException return type lets
      // callers write throw rethrow(x). The method never returns normally.
      throw (T) thrown;
   }
}
