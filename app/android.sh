#!/bin/bash
# Links src/main/res with the libraries' res/ through aapt: R.java for the app and each library package goes to
# target/generated-sources/r, the linked resources to target/resources.ap_, and Robolectric is pointed at both.
# Also unzips the classes of the AARs that Robolectric brings (androidx.test) for the test class path.
set -e
main="$1"; aars="$2"; t="$3"
res=(); pkgs=com.gm.grasp.ui:com.gm.grasp.pos.zx
for d in "$aars"/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
mkdir -p "$t/generated-sources/r" "$t/test-classes/com/android/tools" "$t/test-aars"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$main/AndroidManifest.xml" -S "$main/res" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" -F "$t/resources.ap_" \
  --extra-packages "$pkgs"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(realpath "$main/AndroidManifest.xml")
android_resource_apk=$(realpath "$t/resources.ap_")
android_custom_package=com.gm.grasp.pos
PROPS
for f in "$t"/test-aar-files/*.aar; do
  [ -f "$f" ] && unzip -q -o -p "$f" classes.jar > "$t/test-aar.jar" && unzip -q -o "$t/test-aar.jar" -d "$t/test-aars"
done
rm -f "$t/test-aar.jar"
