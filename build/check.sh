#!/usr/bin/env bash
# Helper compile check (not part of the build): aapt + kotlinc + javac of the whole tree into a temp dir.
# Serialized with a lock. Prints the compiler errors.
exec 9>/tmp/check.lock; flock 9
top=/work/main; o=$(mktemp -d /tmp/chk.XXXX); gen=$o/gen; mkdir -p $gen $o/classes
aars=$top/build/aars/target/aar; args=(); pkgs=com.amap.api.navi
for d in "$aars"/*/; do [ -d "$d/res" ] && args+=(-S "$d/res"); [ -s "$d/R.txt" ] && pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"; done
echo "== aapt"
if [ -f $top/src/main/AndroidManifest.xml ]; then
  aapt package -f -m --auto-add-overlay --no-version-vectors -M $top/src/main/AndroidManifest.xml -S $top/src/main/res "${args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $gen --extra-packages "$pkgs" 2>&1 | grep -v '^warning\|^\s*$' | head -60
fi
cp=$(cat /tmp/cp-compile.txt):$(cat /tmp/cp-provided.txt)
echo "== kotlinc"
srcs=($top/src/main/java $gen); [ -d $top/stubs/sdk/src/main/java ] && srcs+=($top/stubs/sdk/src/main/java)
java -Xmx3g -cp $(cat /tmp/cp-kotlinc.txt) org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -no-reflect -nowarn -jvm-target 1.8 \
  -Xskip-metadata-version-check -Xjvm-default=all -Xnullability-annotations=@android.annotation:ignore -cp "$cp" \
  -Xplugin=$HOME/.m2/repository/org/jetbrains/kotlin/kotlin-android-extensions/1.7.21/kotlin-android-extensions-1.7.21.jar \
  -P plugin:org.jetbrains.kotlin.android:package=com.elvevik -P "plugin:org.jetbrains.kotlin.android:variant=main;$top/src/main/res" \
  -d $o/classes "${srcs[@]}" 2>&1 | sed "s|$top/||" > $o/k.txt
grep -c '^src.*error:\|^stubs.*error:\|^build.*error:' $o/k.txt | sed 's/^/kotlin errors: /'; cat $o/k.txt | head -${MAXLINES:-3000}
if ! grep -q 'error:' $o/k.txt; then
  echo "== javac"
  find "${srcs[@]}" -name '*.java' > $o/jsrc
  javac -nowarn -encoding UTF-8 -d $o/classes -cp "$o/classes:$cp" @$o/jsrc 2>&1 | sed "s|$top/||" | head -300
fi
rm -rf $o
